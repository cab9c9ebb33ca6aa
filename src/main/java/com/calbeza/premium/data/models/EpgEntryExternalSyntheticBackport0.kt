package com.calbeza.premium.data.models
