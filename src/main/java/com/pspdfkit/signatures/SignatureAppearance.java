package com.pspdfkit.signatures;

import android.os.Parcelable;

/**
 * How a digital signature looks on its page. Written by API-DOC with no members, as the type of
 * the configuration's signature appearance; the signing part holds its values.
 */
public abstract class SignatureAppearance implements Parcelable {
}
