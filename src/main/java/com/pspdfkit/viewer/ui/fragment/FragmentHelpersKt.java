/*
 * Builds il4 objects whose getValue reads a string from the arguments bundle of the s52 given at
 * creation, converts it through a caller-supplied m82, and caches the result for later reads.
 * argument treats the string as required, while optionalArgument accepts its absence. The bundle
 * always comes from the creation-time object. thisRef is only null-checked and, in argument,
 * supplies the class name for the log message.
 */
package com.pspdfkit.viewer.ui.fragment;

import android.os.BaseBundle;

import unnamed.AnnotationErrorLogger;
import unnamed.ComposerSetterHelper;
import unnamed.il4;
import unnamed.m82;
import unnamed.s52;
import unnamed.vu2;

public final class FragmentHelpersKt {
   // Lazily reads a required string argument and converts it; a missing argument is reported as an error.
   public static final <T> il4 argument(s52 $this_argument, String $key, m82 $valueOf) {
      $this_argument.getClass();
      $key.getClass();
      $valueOf.getClass();
      return new il4() {
         private T argumentValue;

         public final T getArgumentValue() {
            return this.argumentValue;
         }

         @Override
         public Object getValue(Object thisRef, vu2 property) {
            return getValue((s52)thisRef, property);
         }

         public T getValue(s52 thisRef, vu2 property) {
            thisRef.getClass();
            property.getClass();
            Object argumentValue = this.argumentValue;
            Object value = argumentValue;
            // Only a non-null cached value skips the lookup, so each failed read repeats it.
            if (argumentValue == null) {
               BaseBundle arguments = $this_argument.getArguments();
               // A missing bundle only logs an error and returns null without caching, so every
               // later read logs again.
               if (arguments == null) {
                  AnnotationErrorLogger.logError(ComposerSetterHelper.concat(thisRef.getClass().getSimpleName(), " was missing argument: ", $key));
                  return null;
               } else {
                  // getString also returns null when the key holds a non-string value, which takes
                  // the same missing-argument path.
                  String raw = arguments.getString($key);
                  if (raw == null) {
                     AnnotationErrorLogger.logError(ComposerSetterHelper.concat(thisRef.getClass().getSimpleName(), " was missing argument: ", $key));
                     return null;
                  } else {
                     // If $valueOf returns null, nothing useful is cached and the getClass check
                     // below throws NullPointerException.
                     value = $valueOf.invoke(raw);
                     this.argumentValue = (T)value;
                  }
               }
            }

            value.getClass();
            return (T)value;
         }

         public final void setArgumentValue(T argumentValue) {
            this.argumentValue = argumentValue;
         }
      };
   }

   // Lazily reads an optional string argument once; yields null when it is absent.
   public static final <T> il4 optionalArgument(s52 $this_optionalArgument, String $key, m82 $valueOf) {
      $this_optionalArgument.getClass();
      $key.getClass();
      $valueOf.getClass();
      return new il4() {
         private T argumentValue;
         // resolved, not a null check, marks the lookup as done. An absent key therefore stays
         // cached as null, and the bundle is read at most once unless setResolved(false) resets
         // it.
         private boolean resolved;

         public final T getArgumentValue() {
            return this.argumentValue;
         }

         public final boolean getResolved() {
            return this.resolved;
         }

         @Override
         public Object getValue(Object thisRef, vu2 property) {
            return getValue((s52)thisRef, property);
         }

         public T getValue(s52 thisRef, vu2 property) {
            thisRef.getClass();
            property.getClass();
            if (!this.resolved) {
               BaseBundle arguments = $this_optionalArgument.getArguments();
               String raw;
               if (arguments != null) {
                  raw = arguments.getString($key);
               } else {
                  raw = null;
               }

               // A missing bundle or key leaves argumentValue unchanged and logs nothing. That
               // value is null unless setArgumentValue assigned one.
               if (raw != null) {
                  this.argumentValue = (T)$valueOf.invoke(raw);
               }

               // Set even when nothing was found, so absence is remembered too.
               this.resolved = true;
            }

            return this.argumentValue;
         }

         public final void setArgumentValue(T argumentValue) {
            this.argumentValue = argumentValue;
         }

         public final void setResolved(boolean resolved) {
            this.resolved = resolved;
         }
      };
   }
}
