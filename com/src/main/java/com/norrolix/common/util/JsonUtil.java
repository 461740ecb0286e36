package com.norrolix.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON与对象的转换（gson）。异常对象只转换其类名、消息和起因。
 */
public class JsonUtil {

	// A field declared as Map is read into a LinkedHashMap, not gson's own LinkedTreeMap, which GWT-RPC
	// cannot send to the browser (e.g. a host's disk data in its 负载分析)
	private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues()
			.registerTypeHierarchyAdapter(Throwable.class, new ThrowableAdapter())
			.registerTypeAdapter(Map.class, (InstanceCreator<Map<?, ?>>) type -> new LinkedHashMap<>()).create();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	/** JSON数组转为列表 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> arrayFromJson(String json, Class<T> clazz) {
		return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	/** 二维JSON数组转为列表的列表 */
	@SuppressWarnings("unchecked")
	public static <T> List<List<T>> array2FromJson(String json, Class<T> clazz) {
		Type inner = TypeToken.getParameterized(List.class, clazz).getType();
		return (List<List<T>>) GSON.fromJson(json, TypeToken.getParameterized(List.class, inner).getType());
	}

	/**
	 * 异常的JSON形式：{"type": 类名, "message": 消息, "cause": 起因}；转回时用目标类的(String)构造函数。
	 */
	private static class ThrowableAdapter implements JsonSerializer<Throwable>, JsonDeserializer<Throwable> {

		@Override
		public JsonElement serialize(Throwable src, Type typeOfSrc, JsonSerializationContext context) {
			JsonObject object = new JsonObject();
			object.addProperty("type", src.getClass().getName());
			object.addProperty("message", src.getMessage());
			if (src.getCause() != null && src.getCause() != src) {
				object.add("cause", context.serialize(src.getCause(), Throwable.class));
			}
			return object;
		}

		@Override
		public Throwable deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			JsonObject object = json.getAsJsonObject();
			String message = object.has("message") && !object.get("message").isJsonNull()
					? object.get("message").getAsString() : null;
			Class<?> clazz = typeOfT instanceof Class ? (Class<?>) typeOfT : Throwable.class;
			Throwable throwable;
			try {
				throwable = (Throwable) clazz.getConstructor(String.class).newInstance(message);
			} catch (Exception e) {
				throwable = new RuntimeException(message);
			}
			if (object.has("cause") && clazz.isInstance(throwable)) {
				Throwable cause = context.deserialize(object.get("cause"), Throwable.class);
				try {
					throwable.initCause(cause);
				} catch (IllegalStateException e) {
				}
			}
			return throwable;
		}
	}
}
