/*
 * Prints the name of every nested class declared directly in class_304, and under each one the
 * name and parameter count of every method it declares.
 */
package com.zentenix;

import java.lang.reflect.Method;

import net.minecraft.class_304;

public class TestReflection {
    public static void main(String[] args) throws Exception {
        Class<?> clazz = class_304.class;
        for (Class<?> inner : clazz.getDeclaredClasses()) {
            System.out.println("Inner class: " + inner.getName());
            for (Method m : inner.getDeclaredMethods()) {
                System.out.println("Method: " + m.getName() + " " + m.getParameterCount());
            }
        }
    }
}
