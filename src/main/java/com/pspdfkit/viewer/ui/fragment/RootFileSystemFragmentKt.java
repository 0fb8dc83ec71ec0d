package com.pspdfkit.viewer.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.pspdfkit.Nutrient;

import unnamed.UriCallable;
import unnamed.ValueMappers;
import unnamed.da5;
import unnamed.jy4;
import unnamed.m82;
import unnamed.mk0;
import unnamed.u92;
import unnamed.v95;
import unnamed.xe;
import unnamed.xs0;

public final class RootFileSystemFragmentKt {
   /**
    * Runs the SDK openable-URI check synchronously on the calling thread.
    */
   public static Boolean checkIsOpenableFileUri(Context context, Uri uri) {
      return isOpenableFileUri$lambda$0(context, uri);
   }

   /**
    * Any error, of whatever type, becomes false; only a null error is rejected.
    */
   public static Boolean returnFalseOnError(Throwable error) {
      return isOpenableFileUri$lambda$1(error);
   }

   // Runs the check off the main thread and reports the result on the main thread; any error counts as false.
   @SuppressLint({"CheckResult"})
   public static final void isOpenableFileUri(Context context, Uri uri, m82 callback) {
      // Null arguments throw here, before any work is scheduled.
      context.getClass();
      uri.getClass();
      callback.getClass();
      UriCallable uriCallable = new UriCallable(context, uri, (byte) 1);
      da5 check = new mk0(uriCallable, (byte) 6).m(jy4.c);
      ValueMappers fallback = new ValueMappers((byte) 25);
      new v95(check, fallback, (byte) 2).i(xe.a()).j(new xs0() {
         @Override
         public void accept(Object result) {
            // Unboxing throws if the result is a null Boolean.
            accept(((Boolean) result).booleanValue());
         }

         public final void accept(boolean result) {
            callback.invoke(result);
         }
      }, u92.f);
   }

   private static final Boolean isOpenableFileUri$lambda$0(Context context, Uri uri) {
      return Nutrient.isOpenableUri(context, uri);
   }

   private static final Boolean isOpenableFileUri$lambda$1(Throwable error) {
      error.getClass();
      return Boolean.FALSE;
   }
}
