/*
 * Reports whether a Uri can be opened by calling Nutrient.isOpenableUri inside an RxJava Single
 * and passing the Boolean to a Kotlin callback. checkIsOpenableFileUri and returnFalseOnError are
 * public forwarders to the private helpers. They serve as the Callable body and the onErrorReturn
 * handler.
 */
package com.pspdfkit.viewer.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.pspdfkit.Nutrient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RootFileSystemFragmentKt {
   public static Boolean checkIsOpenableFileUri(Context context, Uri uri) {
      return askIsOpenableUri(context, uri);
   }

   public static Boolean returnFalseOnError(Throwable error) {
      return falseOnError(error);
   }

   // Runs the check off the main thread and reports the result on the main thread; any error counts as false.
   @SuppressLint({"CheckResult"})
   public static final void isOpenableFileUri(Context context, Uri uri, Function1<? super Boolean, Unit> callback) {
      // Each getClass call throws NullPointerException at once for a null argument, before the
      // Single is built.
      context.getClass();
      uri.getClass();
      callback.getClass();
      // fromCallable defers the check until subscribe. subscribeOn picks the io scheduler for it
      // no matter where it sits in the chain.
      Single<Boolean> check = Single.fromCallable(() -> checkIsOpenableFileUri(context, uri)).subscribeOn(Schedulers.io());
      // onErrorReturn sits before observeOn, so a failed check is already turned into false before
      // it is handed to the main thread.
      check.onErrorReturn(RootFileSystemFragmentKt::returnFalseOnError).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
         @Override
         public void accept(Boolean result) {
            accept(result.booleanValue());
         }

         public final void accept(boolean result) {
            callback.invoke(result);
         }
      }, Functions.ON_ERROR_MISSING);
   }

   private static final Boolean askIsOpenableUri(Context context, Uri uri) {
      return Nutrient.isOpenableUri(context, uri);
   }

   private static final Boolean falseOnError(Throwable error) {
      // The error is only null-checked. Any failure type maps to FALSE.
      error.getClass();
      return Boolean.FALSE;
   }
}
