package com.karumi.dexter.a.a;

import com.karumi.dexter.a.e;
import com.karumi.dexter.i;
import com.karumi.dexter.k;

import java.util.List;

/**
 * Ignores the request in a(i) and, in a(List, k), always calls a() on the token, whatever the list
 * holds.
 */
public class a_2 implements b_2 {
  @Override
  public void a(i request) {
  }

  @Override
  public void a(List<e> items, k token) {
    token.a();
  }
}
