package com.example.telakotlin.screens

class ChaveDosItens(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    /**
     * Returns the key of items[p1]; a p1 outside the list throws.
     */
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
