/*
 * Reports whether a Uri points to a local file by calling Nutrient.INSTANCE.isLocalFileUri and
 * passing the Boolean to an m82 callback later. The check is wrapped in a UriCallable and combined
 * with a ResultMappers fallback before the chain is subscribed. checkIsLocalFileUri and
 * returnFalseOnError are public forwarders to the private helpers at the end.
 */
package com.pspdfkit.viewer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.pspdfkit.Nutrient;

import unnamed.ResultMappers;
import unnamed.UriCallable;
import unnamed.da5;
import unnamed.jy4;
import unnamed.m82;
import unnamed.mk0;
import unnamed.u92;
import unnamed.v95;
import unnamed.xe;
import unnamed.xs0;

public final class OpenDocumentActivityKt {
   public static Boolean checkIsLocalFileUri(Context context, Uri uri) {
      return isLocalFileUri$lambda$0(context, uri);
   }

   public static Boolean returnFalseOnError(Throwable error) {
      return isLocalFileUri$lambda$1(error);
   }

   // Runs the check off the main thread and reports the result on the main thread; any error counts as false.
   @SuppressLint({"CheckResult"})
   public static final void isLocalFileUri(Context context, Uri uri, m82 callback) {
      // Each getClass call throws NullPointerException right away for a null argument, before
      // anything is queued.
      context.getClass();
      uri.getClass();
      callback.getClass();
      UriCallable uriCallable = new UriCallable(context, uri, (byte) 0);
      da5 check = new mk0(uriCallable, (byte) 6).m(jy4.c);
      ResultMappers fallback = new ResultMappers((byte) 26);
      new v95(check, fallback, (byte) 2).i(xe.a()).j(new xs0() {
         @Override
         public void accept(Object result) {
            // Unboxes the result, so the callback always gets a primitive boolean.
            accept(((Boolean) result).booleanValue());
         }

         public final void accept(boolean result) {
            callback.invoke(result);
         }
      }, u92.f);
   }

   private static final Boolean isLocalFileUri$lambda$0(Context context, Uri uri) {
      return Nutrient.INSTANCE.isLocalFileUri(context, uri);
   }

   private static final Boolean isLocalFileUri$lambda$1(Throwable error) {
      // The error is only null-checked. Every failure, whatever its type, maps to FALSE.
      error.getClass();
      return Boolean.FALSE;
   }
}
