/*
 * Holds one recognition outcome: a value of type T, the confidence that backs it and an optional
 * second score. Each instance is built once per inference and then read only through its getters.
 */
package com.obbelix.safepass.detector;

public class Result<T> {

    ////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////

    private final T result;
    private final float confidence;
    /**
     * Stays 0.0 when the two-argument constructor is used; the mask detector's three-argument path
     * stores the losing class score here.
     */
    private float confidence1;

    ////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////

    public Result(final T result, final float confidence) {
        this.result = result;
        this.confidence = confidence;
    }

    public Result(T result, float confidence, float confidence1) {
        this.result = result;
        this.confidence = confidence;
        this.confidence1 = confidence1;
    }

    public T        getResult() { return result; }
    public float    getConfidence() { return confidence; }
    public float    getConfidence1() { return confidence1; }
    @Override
    public String   toString() { return result.toString() + ":" + confidence; }
}
