/*
 * Loads an SDK implementation class by name at run time and forwards calls to it through
 * reflection. initFuseManager builds one instance through its Context constructor and caches the
 * class and instance in static fields. call and callback look up a public method by name and
 * parameter types on that class and invoke it on the cached instance. initFuseManager must succeed
 * first; otherwise the lookup fails and the exception is only printed.
 */
package cn.evtelix.gamesdk;

import android.content.Context;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class FuseManager {

  static Class<?> clzFuseManager;
  static Object fuseManager;

  /**
   * 动态加载Sdk Api的类文件，只负责后续反射的Api实例化
   *
   * @param ctx 上下文
   * @return 实例化后的对象
   */
  public static Object initFuseManager(Context ctx) {

    // If loading failed earlier, fuseManager is still null, so the next call tries again.
    if (fuseManager != null) {
      return fuseManager;
    }
    Logger.d("load FuseManager start ...");

    try {
      String implemention = "cn.evtelix.gamesdk.fuse.FuseSdkImpl";
      clzFuseManager = Class.forName(implemention);

      Constructor<?> con = clzFuseManager.getDeclaredConstructor(Context.class);

      fuseManager = con.newInstance(ctx);

    } catch (Exception e) {

      e.printStackTrace();
    }

    return fuseManager;
  }

  /**
   * 反射调用FuseSdkImpl的暴露方法
   *
   * @param api 方法名字
   * @param parameterTypes 参数类型
   * @param parameterValues 参数值
   */
  public static void call(
      String api, Class<?>[] parameterTypes, Object[] parameterValues) {
    try {
      Method method = clzFuseManager.getMethod(api, parameterTypes);

      method.invoke(fuseManager, parameterValues);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 反射调用FuseSdkImpl的暴露方法,返回关联的对象
   *
   * @param api 方法名字
   * @param parameterTypes 参数类型
   * @param parameterValues 参数值
   */
  public static Object callback(
      String api, Class<?>[] parameterTypes, Object[] parameterValues) {
    // Stays null when the lookup or invocation throws. A null or void result from the invoked
    // method also comes back as null, so callers cannot tell these cases apart.
    Object result = null;
    try {
      Method method = clzFuseManager.getMethod(api, parameterTypes);

      result = method.invoke(fuseManager, parameterValues);

    } catch (Exception e) {
      e.printStackTrace();
      Logger.e(e.getMessage());
    }

    return result;
  }
}
