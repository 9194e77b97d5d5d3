package com.example.telakotlin.screens

class ChaveDosItens(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    /**
     * Returns the key of items[indice]; an indice outside the list throws.
     */
    override fun invoke(indice: Int): Any {
        return key(items[indice])
    }
}
