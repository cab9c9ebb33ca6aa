/*
 * EPG check states, where Working holds how many channels were checked and how many had data.
 */
package com.calbeza.premium.viewmodels

sealed class EpgStatus {
    object Unknown : EpgStatus()
    object Checking : EpgStatus()
    data class Working(val channelsChecked: Int, val channelsWithData: Int) : EpgStatus()
    object NotWorking : EpgStatus()
}
