package com.example.telakotlin

/** Um código de sala tem 6 letras ou dígitos. */
fun String.codigoSalaValido(): Boolean = length == 6 && all { it.isLetterOrDigit() }

/** Deixa o texto digitado na forma de um código: só letras e dígitos, em maiúsculas, até 6. */
fun String.normalizarCodigoSala(): String = filter { it.isLetterOrDigit() }.uppercase().take(6)

/** Rótulo do módulo da sala; sem módulo, as questões vêm de todos. */
fun String?.rotuloModuloSala(): String =
    if (isNullOrBlank()) "Todos os módulos" else "Módulo: $this"
