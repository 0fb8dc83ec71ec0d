/*
 * Defines two boolean flags through the shared flag factory when the class is first loaded; both
 * default to false.
 */
package unnamed;

public final class MeasurementFlags {
  public static final BooleanFlag CAMPAIGN_FLAG;
  public static final BooleanFlag GBRAID_STOP_FLAG;

  static {
    FlagFactory flagFactory = MeasurementConfig.flagFactory;
    CAMPAIGN_FLAG = flagFactory.defineFlag("45753512", false);
    GBRAID_STOP_FLAG = flagFactory.defineFlag("measurement.gbraid_campaign.stop_lgclid", false);
  }
}
