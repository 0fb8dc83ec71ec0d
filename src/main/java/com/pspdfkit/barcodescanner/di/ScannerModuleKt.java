/*
 * Builds two dependency modules when the class loads and hands them out through the two getters:
 * one defines the scanner view model, the other the repository, data source and scan config. Each
 * definition is registered with the Factory kind on the root scope and has a builder that resolves
 * its own inputs from the scope. Those inputs chain from view model to ScannerRepo to
 * ScannerDataSource to Context and ScanConfig, so both modules and an Android context must be in
 * the same Koin instance before anything here is resolved.
 */
package com.pspdfkit.barcodescanner.di;

import android.content.Context;

import com.pspdfkit.barcodescanner.ScannerViewModel;
import com.pspdfkit.barcodescanner.repo.ScannerRepo;
import com.pspdfkit.barcodescanner.repo.ScannerRepoImpl;

import unnamed.ComponentDefinition;
import unnamed.ContextResolver;
import unnamed.DefinitionHolder;
import unnamed.DefinitionKind;
import unnamed.DefinitionLambda;
import unnamed.DependencyModule;
import unnamed.KClassFactory;
import unnamed.ModuleArgs;
import unnamed.ModuleScope;
import unnamed.ScanConfig;
import unnamed.ScannerDataSource;
import unnamed.ScannerDataSourceImpl;
import unnamed.ScopeQualifier;
import unnamed.ScopeQualifiers;
import unnamed.UnitValue;

public final class ScannerModuleKt {
   private static final DependencyModule scannerViewModelModule;
   private static final DependencyModule scannerRepoModule;

   /**
    * The public create methods only forward to the private builders with the same scope and
    * arguments; none of the builders reads the ModuleArgs.
    */
   public static ScanConfig createScanConfig(ModuleScope scope, ModuleArgs args) {
      return buildScanConfig(scope, args);
   }

   public static ScannerRepo createScannerRepo(ModuleScope scope, ModuleArgs args) {
      return buildScannerRepo(scope, args);
   }

   public static ScannerViewModel createScannerViewModel(ModuleScope scope, ModuleArgs args) {
      return buildScannerViewModel(scope, args);
   }

   public static ScannerDataSource createScannerDataSource(ModuleScope scope, ModuleArgs args) {
      return buildScannerDataSource(scope, args);
   }

   public static final DependencyModule getScannerRepoModule() {
      return scannerRepoModule;
   }

   public static final DependencyModule getScannerViewModelModule() {
      return scannerViewModelModule;
   }

   /**
    * Adds three definitions to the given module, for ScannerRepo, ScanConfig and
    * ScannerDataSource, each on the root scope with a null qualifier and the Factory kind.
    */
   private static final UnitValue configureScannerRepoModule(DependencyModule module) {
      DefinitionLambda repoFactory = new DefinitionLambda((byte) 8);
      DefinitionKind kind = DefinitionKind.Factory;
      ScopeQualifier rootQualifier = ScopeQualifiers.rootScope;
      ComponentDefinition definition = new ComponentDefinition(rootQualifier, KClassFactory.kClassOf(ScannerRepo.class), null, repoFactory, kind);
      module.addDefinition(new DefinitionHolder(definition));
      DefinitionLambda configFactory = new DefinitionLambda((byte) 9);
      definition = new ComponentDefinition(rootQualifier, KClassFactory.kClassOf(ScanConfig.class), null, configFactory, kind);
      module.addDefinition(new DefinitionHolder(definition));
      DefinitionLambda dataSourceFactory = new DefinitionLambda((byte) 10);
      definition = new ComponentDefinition(rootQualifier, KClassFactory.kClassOf(ScannerDataSource.class), null, dataSourceFactory, kind);
      module.addDefinition(new DefinitionHolder(definition));
      return UnitValue.INSTANCE;
   }

   private static final ScannerRepo buildScannerRepo(ModuleScope scope, ModuleArgs args) {
      // The data source is resolved from the same scope, so this builder depends on the
      // ScannerDataSource definition added in configureScannerRepoModule.
      ScannerDataSource dataSource = (ScannerDataSource)scope.resolve(KClassFactory.kClassOf(ScannerDataSource.class), null, null);
      return (ScannerRepo)(new ScannerRepoImpl(dataSource));
   }

   private static final ScanConfig buildScanConfig(ModuleScope scope, ModuleArgs args) {
      int[] formats = new int[]{256};
      // The flag value is 256 | 0x1000, which is 4352 (0x1100); it does not depend on the scope or
      // the arguments.
      int flags = formats[0] | 0x1000;
      return new ScanConfig(flags);
   }

   private static final ScannerDataSource buildScannerDataSource(ModuleScope scope, ModuleArgs args) {
      // The Context is taken from the scope, so Koin must already hold one; applyScannerKoin in
      // KoinInitKt registers it with androidContext before loading these modules.
      Context context = (Context)ContextResolver.resolveContext(scope);
      ScanConfig config = (ScanConfig)scope.resolve(KClassFactory.kClassOf(ScanConfig.class), null, null);
      return new ScannerDataSourceImpl(context, config);
   }

   private static final UnitValue configureScannerViewModelModule(DependencyModule module) {
      DefinitionLambda viewModelFactory = new DefinitionLambda((byte) 11);
      DefinitionKind kind = DefinitionKind.Factory;
      ScopeQualifier rootQualifier = ScopeQualifiers.rootScope;
      ComponentDefinition definition = new ComponentDefinition(rootQualifier, KClassFactory.kClassOf(ScannerViewModel.class), null, viewModelFactory, kind);
      module.addDefinition(new DefinitionHolder(definition));
      return UnitValue.INSTANCE;
   }

   private static final ScannerViewModel buildScannerViewModel(ModuleScope scope, ModuleArgs args) {
      // ScannerRepo is defined only in the repo module, so resolving the view model fails unless
      // that module is also loaded.
      ScannerRepo repo = (ScannerRepo)scope.resolve(KClassFactory.kClassOf(ScannerRepo.class), null, null);
      return new ScannerViewModel(repo);
   }

   static {
      // Each module is fully configured before it is stored in its static field, so the getters
      // never return a module that is only partly filled.
      DependencyModule module = new DependencyModule();
      configureScannerViewModelModule(module);
      scannerViewModelModule = module;
      module = new DependencyModule();
      configureScannerRepoModule(module);
      scannerRepoModule = module;
   }
}
