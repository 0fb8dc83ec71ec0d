/*
 * Implements four value mappings on one class, chosen by a kind byte fixed at construction. Kind 0
 * resolves a name from a Context and caches it process-wide in MeasurementConfig. Kind 1 returns
 * an empty string. Kind 2 converts an app metadata source into an AppInfo message, including its
 * typed flag values. Any other kind turns one specific exception code into a ServiceInfo holding a
 * single timestamped event, and rethrows every other exception.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzmk;

public final class AppInfoMapper implements ValueMapper {
  /**
   * Kinds 0, 1 and 2 select their own branch in apply, and any other value reaches the exception
   * branch; the four shared instances below use 0 to 3.
   */
  public final byte kind;

  public AppInfoMapper(byte b) {
    this.kind = b;
  }

  public static final AppInfoMapper appNameMapper = new AppInfoMapper((byte) 0);
  public static final AppInfoMapper emptyStringMapper = new AppInfoMapper((byte) 1);
  public static final AppInfoMapper flagMapper = new AppInfoMapper((byte) 2);
  public static final AppInfoMapper exceptionMapper = new AppInfoMapper((byte) 3);

  @Override
  public final Object apply(Object obj) {
    switch (this.kind) {
      case 0:
        {
          Context context = (Context) obj;

          // Double-checked lazy initialisation of the cached value.
          String str = MeasurementConfig.appName;
          if (str == null) {
            // Two threads can both see null above; re-reading under the class lock lets only the
            // first one call resolve, and the second one returns the stored value.
            synchronized (MeasurementConfig.class) {
              str = MeasurementConfig.appName;
              if (str == null) {
                str = ProcessNames.resolve(context, "com.google.android.gms.measurement");
                MeasurementConfig.appName = str;
              }
            }
          }
          return str;
        }
      case 1:
        {
          Context context = (Context) obj;
          ConfigFlag configFlag = ConfigHolder.configFlag;
          return "";
        }
      case 2:
        {
          AppInfoSource metadata = (AppInfoSource) obj;

          MessageBuilder appInfo = AppInfo.newBuilder();
          // A null source gives an AppInfo with no fields set, not null.
          if (metadata == null) {
            return (AppInfo) appInfo.build();
          }

          for (FlagSource flag : (Iterable<FlagSource>) metadata.getFlagsList()) {
            MessageBuilder flagBuilder = FlagValue.newBuilder();
            String flagName = flag.getName();
            // Every write to a builder's instance in this method is preceded by copyOnWrite on
            // that builder.
            flagBuilder.copyOnWrite();
            ((FlagValue) flagBuilder.instance).setName(flagName);
            int valueCase = flag.getValueCase();
            // A value case of 0 stops the conversion with a NullPointerException, which is what
            // throwing null produces.
            if (valueCase == 0) {
              throw null;
            }
            // The case is shifted down by one, so value case 1 is an int, 2 a bool, 3 a double, 4
            // a string and 5 bytes; for example, getValueCase() of 4 becomes 3 and takes the
            // string branch.
            switch (valueCase - 1) {
              case 4:
                BytesValue bytes = flag.getBytesValue();
                flagBuilder.copyOnWrite();
                ((FlagValue) flagBuilder.instance).setBytesValue(bytes);
                break;
              case 3:
                String string = flag.getStringValue();
                flagBuilder.copyOnWrite();
                ((FlagValue) flagBuilder.instance).setStringValue(string);
                break;
              case 2:
                double doubleValue = flag.getDoubleValue();
                flagBuilder.copyOnWrite();
                ((FlagValue) flagBuilder.instance).setDoubleValue(doubleValue);
                break;
              case 1:
                boolean boolValue = flag.getBoolValue();
                flagBuilder.copyOnWrite();
                ((FlagValue) flagBuilder.instance).setBoolValue(boolValue);
                break;
              case 0:
                long intValue = flag.getIntValue();
                flagBuilder.copyOnWrite();
                ((FlagValue) flagBuilder.instance).setIntValue(intValue);
                break;
              // Any other case logs a warning and makes the whole mapping return null, discarding
              // the flags already added to appInfo.
              default:
                AnnotationErrorLogger.logWarning("No known flag type");
                return null;
            }
            FlagValue value = (FlagValue) flagBuilder.build();
            appInfo.copyOnWrite();
            ((AppInfo) appInfo.instance).addFlags(value);
          }
          String appVersion = metadata.getAppVersion();
          appInfo.copyOnWrite();
          ((AppInfo) appInfo.instance).setAppVersion(appVersion);
          String appId = metadata.getAppId();
          appInfo.copyOnWrite();
          ((AppInfo) appInfo.instance).setAppId(appId);
          long timestamp = metadata.getTimestamp();
          appInfo.copyOnWrite();
          ((AppInfo) appInfo.instance).setTimestamp(timestamp);
          // The fingerprint is set only when present; version, id and timestamp are always copied.
          if (metadata.hasFingerprint()) {
            BytesValue fingerprint = metadata.getFingerprint();
            appInfo.copyOnWrite();
            ((AppInfo) appInfo.instance).setFingerprint(fingerprint);
          }
          return (AppInfo) appInfo.build();
        }
      default:
        {
          zzmk exception = (zzmk) obj;

          // Only an exception whose o equals 29514 is converted; any other is rethrown unchanged.
          if (exception.o != 29514) {
            throw exception;
          }

          // The result always holds exactly one event, stamped with the current wall-clock time in
          // milliseconds.
          MessageBuilder serviceInfoBuilder = ServiceInfo.newBuilder();
          MessageBuilder serviceEventBuilder = ServiceEvent.newBuilder();
          long timestamp = System.currentTimeMillis();
          serviceEventBuilder.copyOnWrite();
          ((ServiceEvent) serviceEventBuilder.instance).setTimestamp(timestamp);
          serviceInfoBuilder.copyOnWrite();
          ((ServiceInfo) serviceInfoBuilder.instance).addEvents((ServiceEvent) serviceEventBuilder.build());
          return (ServiceInfo) serviceInfoBuilder.build();
        }
    }
  }
}
