package com.mellador.unionsdk.model;

/**
 * An ad plan of the union platform. Only held by the managers so far; none of its data is read.
 */
public class Plan {
}
