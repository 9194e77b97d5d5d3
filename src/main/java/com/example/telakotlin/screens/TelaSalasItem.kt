/*
 * Draws one row of a lazy module-selection list and writes the user's choice into state objects
 * passed in by the caller. A module counts as available only when it has at least
 * MIN_MODULE_QUESTIONS questions. Tapping an available row selects the module, clears the error,
 * clamps the question count to the module's size and hides the list. Unavailable rows are greyed
 * out and cannot be tapped.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telakotlin.ModuloSalaOpcao

// Número mínimo de questões para um módulo poder ser selecionado.
const val MIN_MODULE_QUESTIONS = 5

/**
 * Representa um módulo na lista lazy de seleção.
 */
@Composable
fun LazyItemScope.TelaSalasItem(
    modules: List<ModuloSalaOpcao>,
    index: Int,
    moduloSelecionado: MutableState<Int?>,
    quantidade: MutableIntState,
    erroAcao: MutableState<String?>,
    mostrarModulos: MutableState<Boolean>
) {
    val modulo: ModuloSalaOpcao = modules[index]
    // With the minimum of 5, a module with 4 questions is unavailable and one with 5 is available.
    val disponivel: Boolean = (modulo.questoes_disponiveis >= MIN_MODULE_QUESTIONS)

    // -------------------------
    // Ação de seleção do módulo
    // -------------------------
    val onSelect: () -> Unit = remember(moduloSelecionado, modulo, quantidade) {
        {
            // For an incomplete module, the selection is cleared, the count goes back to 1 and an
            // error message is set, so no stale choice remains.
            if (!disponivel) {
                // Regra: módulo incompleto não pode ser selecionado.
                moduloSelecionado.value = null
                quantidade.intValue = 1
                erroAcao.value = "Módulo incompleto: mínimo de ${MIN_MODULE_QUESTIONS} questões."
            } else {
                erroAcao.value = null
                // Selection is stored by module id, so the row compares ids to decide whether its
                // radio button is checked.
                moduloSelecionado.value = modulo.id

                // Ajusta a quantidade para respeitar o limite do módulo
                quantidade.intValue = quantidade.intValue.coerceIn(1, modulo.questoes_disponiveis)
            }
            // Fecha a lista de módulos após a seleção.
            mostrarModulos.value = false
        }
    }

    // -------------------------
    // Linha do módulo
    // -------------------------
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = disponivel, onClick = onSelect)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The state is read inside the Row, so every row recomposes when the selection changes and
        // only the matching id shows as selected.
        val selecionado: Boolean = (moduloSelecionado.value == modulo.id)

        // With onClick null, the radio button only shows state; taps are handled by the Row's
        // clickable, so the whole row is the touch target.
        RadioButton(
            selected = selecionado,
            onClick = null,
            enabled = disponivel
        )

        Spacer(modifier = Modifier.width(10.dp))

        // The weight makes the text column take the width left over after the radio button and the
        // 10.dp spacer.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = modulo.titulo,
                fontWeight = FontWeight.SemiBold,
                color = if (disponivel) AzulSalas else CinzaSalas
            )
            // For an available module with 8 questions and 3 levels, this reads "8 questões · 3
            // níveis". Otherwise it shows why the module cannot be chosen.
            Text(
                text = if (disponivel) {
                    "${modulo.questoes_disponiveis} questões · ${modulo.niveis_disponiveis} níveis"
                } else {
                    "Indisponível: mínimo de ${MIN_MODULE_QUESTIONS} questões"
                },
                fontSize = 12.sp,
                color = CinzaSalas
            )

        }
    }
}
