package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * General utility methods for using and building {@link Pools.Pool}s and {@link d_2}s.
 */
public final class a_2 {
  /**
   * A single no-op resetter shared by every element type; it never touches its argument, so one
   * instance can serve all of them.
   */
  private static final g<Object> a =
      new g<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  /**
   * Pools f_2 objects with no reset step; e_2 still flips their released flag on every acquire and
   * release.
   */
  private static <T extends f_2> Pools.Pool<T> a(
      Pools.Pool<T> pool, d_2<T> factory) {
    return b(pool, factory, a_2.<T>c());
  }

  private static <T> Pools.Pool<T> b(
      Pools.Pool<T> pool, d_2<T> factory, g<T> resetter) {
    return new e_2<>(pool, factory, resetter);
  }

  private static <T> g<T> c() {
    // Cast is safe because we never do anything with the object.
    return (g<T>) a;
  }

  public static <T extends f_2> Pools.Pool<T> d(int size, d_2<T> factory) {
    return a(new Pools.SynchronizedPool<T>(size), factory);
  }

  public static <T> Pools.Pool<List<T>> e() {
    return f(20 /* size */);
  }

  /**
   * Each pooled list is cleared on release, so a list handed out again starts empty.
   */
  public static <T> Pools.Pool<List<T>> f(final int size) {
    Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
    d_2<List<T>> factory =
        new d_2<List<T>>() {
          @Override
          public List<T> a() {
            return new ArrayList<>();
          }
        };
    g<List<T>> resetter =
        new g<List<T>>() {
          @Override
          public void a(List<T> object) {
            object.clear();
          }
        };
    return b(pool, factory, resetter);
  }

  /** Pool that creates missing instances with a factory and resets instances on release. */
  private static final class e_2<T> implements Pools.Pool<T> {
    // Wrapped pool
    private final Pools.Pool<T> c;
    // Factory for new instances
    private final d_2<T> a;
    // Resetter applied on release
    private final g<T> b;

    e_2(Pools.Pool<T> pool, d_2<T> factory, g<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // When the wrapped pool yields null, a fresh instance comes from the factory instead.
      T result = c.acquire();
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Marked as in use before it is handed out.
      if (result instanceof f_2) {
        ((f_2) result).h().setRecycled(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The released flag and the reset both run before the wrapped pool is asked, so they apply
      // even when it returns false.
      if (instance instanceof f_2) {
        ((f_2) instance).h().setRecycled(true /*isReleased*/);
      }
      b.a(instance);
      return c.release(instance);
    }
  }

  /** Objects whose released state is tracked while they move in and out of the pool. */
  public interface f_2 {
    StateVerifier h();
  }

  /** An interface that can be used to reset objects before they are returned to the pool. */
  public interface g<T> {
    void a(T object);
  }

  /** A factory interface for creating new instances of a given type. */
  public interface d_2<T> {

    /** Returns a new instance. */
    T a();
  }
}
