package com.evnotro.kalimba.utils;

/***
 * 网络工具类
 */
public class NetWorkUtil {

}
