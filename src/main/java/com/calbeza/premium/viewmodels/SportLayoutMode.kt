package com.calbeza.premium.viewmodels

// ── Modes de mise en page des compétitions ───────────────────────────────────

enum class SportLayoutMode { COMPACT_LIST, DETAILED_LIST, FILTER_TABLE, CARD_GRID }
