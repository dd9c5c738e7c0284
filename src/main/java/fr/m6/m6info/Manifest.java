/*
 * Exposes one permission name as a constant that code can reference.
 */
package fr.m6.m6info;

public final class Manifest {
    public static final class permission {
        /**
         * Compile-time constant, so referencing code gets the value inlined.
         */
        public static final String C2D_MESSAGE="fr.m6.m6info.permission.C2D_MESSAGE";
    }
}
