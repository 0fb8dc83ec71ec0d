/*
 * Holds one change the server rejected: the targeted record's identifier, the operation, a reason
 * category and the server's own reason text, all set once in the constructor and read through
 * getters.
 */
package com.pspdfkit.instant.internal.jni;

public final class NativeRejectedChange {
  final String mRecordIdentifier;
  final NativeRejectedChangeOperation mOperation;
  final NativeRejectedChangeReason mReason;
  final String mServerReason;

  public NativeRejectedChange(String recordIdentifier, NativeRejectedChangeOperation operation, NativeRejectedChangeReason reason, String serverReason) {
    this.mRecordIdentifier = recordIdentifier;
    this.mOperation = operation;
    this.mReason = reason;
    this.mServerReason = serverReason;
  }

  public String getRecordIdentifier() {
    return mRecordIdentifier;
  }

  public NativeRejectedChangeOperation getOperation() {
    return mOperation;
  }

  public NativeRejectedChangeReason getReason() {
    return mReason;
  }

  public String getServerReason() {
    return mServerReason;
  }

  @Override
  public String toString() {
    // Builds a one-line debug form naming all four fields in declaration order; a null field
    // prints as null.
    StringBuilder sb = new StringBuilder("NativeRejectedChange{");
    sb.append("mRecordIdentifier=").append(mRecordIdentifier);
    sb.append(",mOperation=").append(mOperation);
    sb.append(",mReason=").append(mReason);
    sb.append(",mServerReason=").append(mServerReason);
    sb.append("}");
    return sb.toString();
  }
}
