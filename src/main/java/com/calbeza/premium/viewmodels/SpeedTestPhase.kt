/*
 * Lists the three phases a speed test can be in.
 */
package com.calbeza.premium.viewmodels

enum class SpeedTestPhase { PING, DOWNLOAD, UPLOAD }
