package app.player;

/** A complex number with changeable parts (the roots of a spring's characteristic equation). */
public final class Complex {
    /**
     * Both parts are public and mutable, so any holder of the instance can change them.
     */
    public double real;
    public double imaginary;

    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }
}
