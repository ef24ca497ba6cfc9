/*
 * Holds a label's string resource id and a non-null one-argument click callback. Both are fixed at
 * construction and only read afterwards.
 */
package app.shelflife;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionItem {
  private final int labelRes;
  private final Function1 onClick;

  public ActionItem(int labelRes, Function1 onClick) {
    Intrinsics.checkNotNullParameter(onClick, "onClick");
    this.labelRes = labelRes;
    this.onClick = onClick;
  }

  public final Function1 getOnClick() {
    return this.onClick;
  }

  public final int getLabelRes() {
    return this.labelRes;
  }
}
