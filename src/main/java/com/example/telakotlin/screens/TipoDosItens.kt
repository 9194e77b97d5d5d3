package com.example.telakotlin.screens

class TipoDosItens(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    /**
     * Returns the content type of items[indice]; an out-of-range indice throws.
     */
    override fun invoke(indice: Int): Any {
        return contentType(items[indice])
    }
}
