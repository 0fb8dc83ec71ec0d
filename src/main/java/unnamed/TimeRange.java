/*
 * Value type holding six fixed longs and two mutable offsets that start at ColorUtils.UNSPECIFIED.
 * equals and hashCode both use all eight fields. equals compares each pair with
 * LongEquality.equal. hashCode folds them through Hashing.mix in the order first value, first
 * offset, then the second through sixth values, and adds the second offset's hash last.
 */
package unnamed;

public final class TimeRange {

  public final long firstValue;

  public final long secondValue;

  public final long thirdValue;

  public final long fourthValue;

  public final long fifthValue;

  public final long sixthValue;

  /**
   * Both offsets are mutable yet part of equals and hashCode, so an instance used as a hash key
   * must keep them unchanged while stored.
   */
  public long firstOffset;

  public long secondOffset;

  @Override public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj != null && obj instanceof TimeRange)) {
      return false;
    }
    if (!(LongEquality.equal(this.firstValue, ((TimeRange)obj).firstValue) && LongEquality.equal(this.firstOffset, ((TimeRange)obj).firstOffset) && LongEquality.equal(this.secondValue, ((TimeRange)obj).secondValue) && LongEquality.equal(this.thirdValue, ((TimeRange)obj).thirdValue) && LongEquality.equal(this.fourthValue, ((TimeRange)obj).fourthValue) && LongEquality.equal(this.fifthValue, ((TimeRange)obj).fifthValue) && LongEquality.equal(this.sixthValue, ((TimeRange)obj).sixthValue))) {
      return false;
    }
    if (!LongEquality.equal(this.secondOffset, ((TimeRange)obj).secondOffset)) {
      return false;
    }
    return true;
  }

  @Override public final int hashCode() {
    int hash = Hashing.mix(Hashing.mix(Hashing.mix(Hashing.mix(Hashing.mix(Hashing.mix(Long.hashCode(this.firstValue) * 31, 31, this.firstOffset), 31, this.secondValue), 31, this.thirdValue), 31, this.fourthValue), 31, this.fifthValue), 31, this.sixthValue);
    return Long.hashCode(this.secondOffset) + hash;
  }

  public TimeRange(long firstValue, long secondValue, long thirdValue, long fourthValue, long fifthValue, long sixthValue) {
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
    this.fourthValue = fourthValue;
    this.fifthValue = fifthValue;
    this.sixthValue = sixthValue;
    this.firstOffset = ColorUtils.UNSPECIFIED;
    this.secondOffset = ColorUtils.UNSPECIFIED;
  }
}
