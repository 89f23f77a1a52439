/*
 * Reflection helpers for filling beans from JDBC rows and for looking up and calling members by
 * name. A row mapper finds a field with filterField, which searches the list built by getAllField,
 * and then writes it with Assignment, which first adapts the value through convert. Each lookup
 * and call passes its reflective failure to RException.run, with the helper's name as the first
 * argument.
 */
package top.ellenor.core.tools;

import top.ellenor.core.exception.RException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reflection helpers; they raise RException rather than checked exceptions.
 */
public class Classes {

	/**
	 * The field of the class (or its superclasses) for a result column label: the same name, any case,
	 * with or without underscores; null when none.
	 */
	public static Field filterField(Class<?> cls, String columnLabel) {
		// Underscores are dropped from both sides so that a column USER_NAME becomes USERNAME,
		// which equals the field userName when case is ignored.
		String label = columnLabel.replace("_", "");
		for (Field f : getAllField(cls)) {
			// The first match in getAllField order wins, so a subclass field shadows a superclass
			// field that has the same name.
			if (f.getName().equalsIgnoreCase(columnLabel) || f.getName().replace("_", "").equalsIgnoreCase(label)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Sets a possibly private field, converting a JDBC value to the field's type.
	 */
	public static void Assignment(Object target, Field f, Object value) {
		try {
			// setAccessible lets private fields be written; converting first lets, for example, a
			// Long from a BIGINT column fill an int field, which f.set would otherwise reject.
			f.setAccessible(true);
			f.set(target, convert(value, f.getType()));
		} catch (IllegalAccessException | IllegalArgumentException e) {
			RException.run("Assignment", RException.getStackTraceInfo(e));
		}
	}

	/**
	 * Adapts a JDBC value to a field type and returns it unchanged when it already fits or no rule
	 * applies.
	 */
	private static Object convert(Object v, Class<?> type) {
		// isInstance is false for primitive types, so an Integer bound for an int field goes on to
		// the Number rules and comes back as intValue().
		if (v == null || type.isInstance(v)) {
			return v;
		}
		if (v instanceof Number) {
			Number n = (Number) v;
			// Narrowing uses Number's conversions, so out-of-range values wrap: a Long 300 set
			// into a byte field gives 44.
			if (type == Long.class || type == long.class) return n.longValue();
			if (type == Integer.class || type == int.class) return n.intValue();
			if (type == Short.class || type == short.class) return n.shortValue();
			if (type == Byte.class || type == byte.class) return n.byteValue();
			if (type == Double.class || type == double.class) return n.doubleValue();
			if (type == Float.class || type == float.class) return n.floatValue();
			// Going through toString gives a Double 2.5 the BigDecimal 2.5 rather than its exact
			// binary value; a decimal string given to BigInteger throws NumberFormatException,
			// which Assignment catches as an IllegalArgumentException.
			if (type == BigDecimal.class) return new BigDecimal(n.toString());
			if (type == BigInteger.class) return new BigInteger(n.toString());
			// Numbers fill boolean fields by their int part, so TINYINT 1 gives true and 0 gives
			// false.
			if (type == Boolean.class || type == boolean.class) return n.intValue() != 0;
		}
		if (v instanceof Date && type == Date.class) {
			return new Date(((Date) v).getTime());
		}
		// java.time values become java.sql.Timestamp or java.sql.Date, both subclasses of Date, so
		// a Date field accepts them.
		if (v instanceof java.time.LocalDateTime && type == Date.class) {
			return java.sql.Timestamp.valueOf((java.time.LocalDateTime) v);
		}
		if (v instanceof java.time.LocalDate && type == Date.class) {
			return java.sql.Date.valueOf((java.time.LocalDate) v);
		}
		// Any other value bound for a String field becomes its String.valueOf text; for example,
		// an Integer 7 becomes "7".
		if (type == String.class) {
			return String.valueOf(v);
		}
		// Pairs that no rule matches pass through unchanged, and f.set then rejects them with an
		// IllegalArgumentException.
		return v;
	}

	/**
	 * The fields of the class and of its superclasses.
	 */
	public static List<Field> getAllField(Class<?> cls) {
		List<Field> fields = new ArrayList<>();
		// The walk starts at the class itself and stops before Object, so subclass fields come
		// first and then those of each parent in turn.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				fields.add(f);
			}
		}
		return fields;
	}

	public static Class<?> forName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			RException.run("forName", RException.getStackTraceInfo(e));
			return null;
		}
	}

	public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		try {
			// getMethod finds only public methods, inherited ones included.
			return cls.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			RException.run("getMethod", RException.getStackTraceInfo(e));
			return null;
		}
	}

	public static Object invoke(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			// An InvocationTargetException carries the invoked method's own exception as its
			// cause, and that cause is reported in place of the wrapper.
			RException.run("invoke", RException.getStackTraceInfo(e.getCause() == null ? e : e.getCause()));
			return null;
		}
	}

	/**
	 * A primitive, a wrapper or String.
	 */
	public static boolean isBaseTypeX(Class<?> c) {
		// Number subclasses count only from java.lang, so Integer and Long qualify but BigDecimal
		// does not.
		return c.isPrimitive() || c == String.class || c == Boolean.class || c == Character.class
				|| (Number.class.isAssignableFrom(c) && c.getName().startsWith("java.lang."));
	}

	/**
	 * The class arguments of the field's generic type (List&lt;Bean&gt; gives Bean).
	 */
	public static List<Class<?>> getGenericity(Field f) {
		List<Class<?>> list = new ArrayList<>();
		Type t = f.getGenericType();
		// A field that is raw or not generic has no ParameterizedType and yields an empty list.
		if (t instanceof ParameterizedType) {
			for (Type a : ((ParameterizedType) t).getActualTypeArguments()) {
				if (a instanceof Class) {
					list.add((Class<?>) a);
				} else if (a instanceof ParameterizedType) {
					// A nested generic argument gives its raw class, so List<Map<String, Object>>
					// yields Map; wildcards and type variables are skipped.
					list.add((Class<?>) ((ParameterizedType) a).getRawType());
				}
			}
		}
		return list;
	}

	/**
	 * The named field of the object, private ones too.
	 */
	public static FieldWrap getFieldwrap(Object o, String field) {
		// The name must match exactly, case included, and the search runs from the subclass
		// upward.
		for (Field f : getAllField(o.getClass())) {
			if (f.getName().equals(field)) {
				return new FieldWrap(o, f);
			}
		}
		RException.run("getFieldwrap", "no field " + field + " in " + o.getClass().getName());
		return null;
	}

	public static class FieldWrap {
		private final Object target;
		private final Field field;

		FieldWrap(Object target, Field field) {
			this.target = target;
			this.field = field;
		}

		public Object getValue() {
			try {
				// The value is read when getValue is called, not when the wrapper was made.
				field.setAccessible(true);
				return field.get(target);
			} catch (IllegalAccessException e) {
				RException.run("getFieldwrap", RException.getStackTraceInfo(e));
				return null;
			}
		}
	}
}
