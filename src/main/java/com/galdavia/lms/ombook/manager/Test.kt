/*
 * Extensions foo on C and D resolve by static receiver type, and printFoo's body is empty.
 */
package com.galdavia.lms.ombook.manager

class Test {

    fun C.foo() = "c"
    fun D.foo() = "d"

    fun printFoo(c: C) {
    }

    open class C
    class D : C()

    open class A {
        open fun a(){

        }
    }
    class B : A(){
        override fun a() {
        }
    }


}
