/*
 * Integer ids for binding properties, matched by name in DataBinderMapperImpl's id-to-string
 * table.
 */
package android.gpswox.com.gpswoxclientv3;

public class BR {
  public static final int _all = 0;

  public static final int alert = 1;

  public static final int viewmodel = 2;
}
