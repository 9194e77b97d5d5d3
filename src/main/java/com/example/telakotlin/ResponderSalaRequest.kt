/*
 * Answer sent in a room: the round number and the chosen alternative.
 */
package com.example.telakotlin

data class ResponderSalaRequest(val rodada: Int, val alternativa: Int)
