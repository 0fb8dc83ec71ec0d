package com.pspdfkit.barcodescanner.di;

import android.content.Context;

import org.koin.core.context.GlobalContext;

import unnamed.CollectionHelpers;
import unnamed.DependencyModule;
import unnamed.KoinAndroidSetup;
import unnamed.KoinConfigAction;
import unnamed.KoinModuleLoader;
import unnamed.KoinSetup;
import unnamed.KoinStarter;
import unnamed.UnitValue;

public final class KoinInitKt {
   public static UnitValue configureKoin(Context context, KoinSetup setup) {
      return applyScannerKoin(context, setup);
   }

   /**
    * Starts Koin with a configuration action that registers the scanner modules, unless Koin
    * already runs (the app's start loads these modules with its own).
    */
   public static final void initScannerKoin(Context context) {
      if (GlobalContext.INSTANCE.getOrNull() != null) {
         return;
      }
      KoinStarter.startKoin(new KoinConfigAction(context, (byte) 6));
   }

   /**
    * The Android context is registered before the modules load, because the data source factory
    * resolves it.
    */
   private static final UnitValue applyScannerKoin(Context context, KoinSetup setup) {
      KoinAndroidSetup.androidContext(context, setup);
      // The view model module declares only ScannerViewModel and gets its ScannerRepo from the
      // repo module, so both modules must be loaded together.
      KoinModuleLoader.loadModules(setup.koin, CollectionHelpers.listOf(new DependencyModule[]{ScannerModuleKt.getScannerViewModelModule(), ScannerModuleKt.getScannerRepoModule()}));
      return UnitValue.INSTANCE;
   }
}
