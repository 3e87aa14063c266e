package app.res;

/** Resource ids of layouts (R.layout), pinned in res/values/public.xml. */
public final class ResourceIds {

  public static final int activity_in_app_purchase = 2131492892;
  public static final int layout_sku = 2131492912;
  public static final int progress = 2131492929;
}
