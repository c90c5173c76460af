/*
 * Calls a public method by name through reflection and returns its result, or null when the call
 * can't be made.
 */
package cn.norrador.app.util;

import android.text.TextUtils;


import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Parameter types are each argument's runtime class, so getMethod matches only methods
     * declared with exactly those classes. A null argument makes getClass throw, and like any
     * other failure that exception is caught and null is returned. A null array looks up a method
     * with no parameters.
     */
    public static Object invokeMethod(Object obj,String methodName,Object[] parameterValues){
        if(obj==null || TextUtils.isEmpty(methodName)){
            return null;
        }
        Class ownerClass = obj.getClass();
        try{
            Class[] argsClass=null;
            //用参数值推算参数类型
            if(parameterValues!=null){
                argsClass=new Class[parameterValues.length];
                for(int i=0,j=argsClass.length;i<j;i++){
                    argsClass[i]=parameterValues[i].getClass();
                }
            }
            Method method=ownerClass.getMethod(methodName,argsClass);
            method.setAccessible(true);
            return method.invoke(obj,parameterValues);

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

}
