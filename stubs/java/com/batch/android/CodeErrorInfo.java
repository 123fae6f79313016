// Stand-in for the Batch SDK CodeErrorInfo (extra details of a refused code; none are given).
package com.batch.android;

public final class CodeErrorInfo {
}
