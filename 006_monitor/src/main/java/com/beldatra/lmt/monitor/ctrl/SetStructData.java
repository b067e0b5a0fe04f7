/*
 * Copies int, short and byte values from a FreqByteBuffer into an object's fields by reflection,
 * reading at a running offset in the order getDeclaredFields returns them.
 */
package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.util.DebugTracer;

import java.lang.reflect.Field;

public final class SetStructData
{
    private static final String INT_TYPE  = "int";
    private static final String SHORT_TYPE  = "short";
    private static final String BYTE_TYPE  = "byte";
    
    private SetStructData(){};
    
    // 传人一个JavaBean
    public static void setClassField(Object obj, FreqByteBuffer byteBuf)
    {
        try
        {
            // 获得对象的所有属性
            Class clazz = obj.getClass();
            Field[] fields = clazz.getDeclaredFields();
            // Byte offset into byteBuf: fields int, short, byte are read at 0, 4 and 6.
            int pos = 0;
            
            for (Field field : fields)
            {
                // 取消语言访问检查
                field.setAccessible(true);
                // Primitive types report names like "int", while a boxed Integer reports
                // "java.lang.Integer", so boxed and other fields are skipped without advancing
                // pos.
                String   typeName= field.getType().getName();
                if (INT_TYPE.equals(typeName))
                {
                    field.setInt(obj, byteBuf.getInt(pos));
                    pos+=4;
                }
                else if (SHORT_TYPE.equals(typeName))
                {
                    field.setShort(obj, byteBuf.getShort(pos));
                    pos+=2;
                }
                else if (BYTE_TYPE.equals(typeName))
                {
                    field.setByte(obj, byteBuf.getByte(pos));
                    pos++;
                }

            }
        }
        catch (IllegalArgumentException e)
        {
            // The loop stops here, and fields already set keep their values.
            DebugTracer.trace(e);
        }
        catch (IllegalAccessException e)
        {
            DebugTracer.trace(e);
        }
            

    }

}
