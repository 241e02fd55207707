/*
 * Chooses the Kotlin ReflectionFactory shared through FACTORY once, at class load, and builds
 * ClassReference objects for Java classes.
 */
package app.player;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.ReflectionFactory;

public abstract class ReflectionHolder {

    public static final ReflectionFactory FACTORY;


    static {
        ReflectionFactory reflectionFactory;
        // Uses the full reflection implementation when it is on the classpath, else the basic factory.
        try {
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            reflectionFactory = null;
        }

        FACTORY = reflectionFactory != null ? reflectionFactory : new ReflectionFactory();
    }

    public static ClassReference createClass(Class type) {
        // Builds the reference directly, without going through FACTORY.
        return new ClassReference(type);
    }
}
