package com.example.telakotlin.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.example.telakotlin.PartidaSalaResponse
import com.example.telakotlin.PreferenciasApp
import com.example.telakotlin.SalaResponse
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Content for one lazy list item, typed as a Function3 of item scope, composer and index. The
 * captured states are the screen's own objects, so writes made by the item are visible outside it.
 */
class TelaSalaItemLambda(
    private val partida: PartidaSalaResponse,
    private val alternativa: Int,
    private val erroAcao: MutableState<String>,
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val selecionada: MutableState<Int>,
    private val rodadaSelecionada: MutableIntState,
    private val codigoSala: String,
    private val preferencias: PreferenciasApp,
    private val feedbackTatil: HapticFeedback,
    private val salaInicial: SalaResponse,
    private val sala: MutableState<SalaResponse>,
    private val erroConexao: MutableState<String>,
    private val alternativaSelecionada: MutableState<Int>,
    private val agoraLocal: MutableLongState,
    private val ancoraServidor: MutableLongState,
    private val ancoraLocal: MutableLongState,
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    /**
     * The composer may be null; it is passed on unchanged, along with the scope and index.
     */
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer?,
        index: Int,
    ) {
        // Every captured value and call argument is forwarded by name, so the order here need not
        // match the callee's parameter order.
        TelaSalaItem.telaSalaItem(
            partida = partida,
            alternativa = alternativa,
            erroAcao = erroAcao,
            scope = scope,
            mutex = mutex,
            selecionada = selecionada,
            rodadaSelecionada = rodadaSelecionada,
            codigoSala = codigoSala,
            preferencias = preferencias,
            feedbackTatil = feedbackTatil,
            salaInicial = salaInicial,
            sala = sala,
            erroConexao = erroConexao,
            alternativaSelecionada = alternativaSelecionada,
            agoraLocal = agoraLocal,
            ancoraServidor = ancoraServidor,
            ancoraLocal = ancoraLocal,
            itemScope = itemScope,
            composer = composer,
            index = index,
        )
    }
}
