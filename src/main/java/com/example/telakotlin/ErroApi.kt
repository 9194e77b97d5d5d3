/*
 * Turns a failed call's exception into a user-facing message, using the server's own text when an
 * HTTP error carries one.
 */
package com.example.telakotlin

import org.json.JSONObject
import retrofit2.HttpException

fun mensagemErroApi(
    erro: Exception
): String {

    return if (erro is HttpException) {
        // A missing body, non-JSON text or a missing mensagem key all fall back to the generic
        // retry message.
        runCatching {
            JSONObject(
                erro.response()
                    ?.errorBody()
                    ?.string()
                    .orEmpty()
            ).getString("mensagem")
        }.getOrElse {
            "Não foi possível concluir. Tente novamente."
        }
    } else {
        "Não foi possível conectar ao servidor. Confira sua conexão e tente novamente."
    }
}
