/*
 * Declares an empty Renderer class with no fields or methods.
 */
package com.pelrolor.runner.models;

public class Renderer {
}
