package com.fentador.model;

/**
 * One material row of a recipe step; the row shows only its place in the list.
 */
public class RecipeMaterialModel {
}
