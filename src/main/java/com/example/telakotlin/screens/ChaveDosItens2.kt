package com.example.telakotlin.screens

class ChaveDosItens2(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    /**
     * Key of the item at index p1; p1 must be inside items.
     */
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
