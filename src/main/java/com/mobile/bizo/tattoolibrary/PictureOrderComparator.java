/*
 * Sorts pictures by descending order value, putting null entries after non-null ones.
 */
package com.mobile.bizo.tattoolibrary;

import java.util.Comparator;

final class PictureOrderComparator implements Comparator {
  PictureOrderComparator(PicturesManager parent) {
  }
  
  @Override
  public final int compare(Object lhs, Object rhs) {
    int result;
    
    Picture a = (Picture) lhs;
    Picture b = (Picture) rhs;
    
    if(b == null)
      result = -1;
    else if(a == null)
      result = 1;
    else
      result = b.getOrder() - a.getOrder();
    
    return result;
  }
}
