/*
 * Builds a view from a layout named on an object's class annotation, then fills that object's
 * annotated fields with matching child views. inflate resolves and inflates the layout and hands
 * the result to injectViews, which can also be called alone on a view built elsewhere.
 */
package com.tortatix.sdk.core.util.inject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * @description 用注解的方式初始化view 支持Field和type两种注解方式 例如
 * </p>
 * 1）在对象前注解并且指定内部视图映射文件<br/>
 * &#064;ViewResource(resName="game_sdk_fragment_test",resType="layout")<br/>
 * public class TestA {}
 * </p>
 * <p/>
 * 2) 在属性前注解并且指定资源映射名称<br/>
 * &#064;ViewResource(resName="id_game_sdk_test_button1",resType="id")<br/>
 * public Button btnTest1;
 * </p>
 * <p/>
 * 在使用的时候通过ViewInjector.inflate(this, context, container)
 * 完成对视图以及视图内属性（对象）的初始化工作
 * </p>
 */
public class ViewInjector {
    /**
     * The class of o must carry ViewResource; without it viewMap is null and this throws
     * NullPointerException.
     */
    public static View inflate(Object o, Context con, ViewGroup root) {
        Class<?> aClass = o.getClass();
        ViewResource viewMap = aClass.getAnnotation(ViewResource.class);
        String resName = viewMap.resName();
        String resType = viewMap.resType();
        LayoutInflater inflater = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getIdentifier searches the app's own package and returns 0 when nothing matches.
        int id = con.getResources().getIdentifier(resName, resType,
                con.getPackageName());
        // attachToRoot is false, so root only supplies layout parameters and the caller adds the
        // view.
        View view = inflater.inflate(id, root, false);
        injectViews(o, view);
        return view;
    }

    public static void injectViews(Object fragment, View mView) {
        Class<?> aClass = fragment.getClass();
        Context con = mView.getContext();
        // Only fields declared in this exact class are scanned, not inherited ones.
        Field[] fields = aClass.getDeclaredFields();
        for (Field field : fields) {
            ViewResource viewMap = field.getAnnotation(ViewResource.class);
            if (viewMap != null) {
                try {
                    String resName = viewMap.resName();
                    String resType = viewMap.resType();
                    field.setAccessible(true);
                    int id = con.getResources().getIdentifier(resName,
                            resType, con.getPackageName());
                    // A missing id leaves the field null; a view of the wrong type makes set fail.
                    View view = mView.findViewById(id);
                    field.set(fragment, view);
                } catch (Exception e) {
                    throw new RuntimeException(viewMap.resName()
                            + " map error!");
                }
            }
        }
    }
}
