package instant.superdarkmode;

public final class Manifest {
   public static final class permission {
      /**
       * Full name carries the instant.superdarkmode prefix, not the syrovo package of the
       * sources.
       */
      public static final String C2D_MESSAGE = "instant.superdarkmode.permission.C2D_MESSAGE";
   }
}
