/*
 * Sweeps every registered Spring MVC endpoint with random input and reports how each one answered.
 * run repeats a sweep size times. Each sweep reads all handler mappings from the application
 * context, puts a random id into path variables, and builds query parameters or a JSON body from
 * the handler's parameter types. It then calls the endpoint over HTTP with the current user's
 * token and turns each reply into one ResponseVO row. All rows go into one Excel file, and the
 * value WriteExcelUtils returns for it is the result of the call.
 */
package ink.huaxun.test.controller;

import ink.huaxun.core.entity.BaseEntity;
import ink.huaxun.core.util.EntityUtil;
import ink.huaxun.core.vo.Result;
import ink.huaxun.excel.util.WriteExcelUtils;
import ink.huaxun.test.util.TestValueUtil;
import ink.huaxun.test.vo.ResponseVO;
import ink.huaxun.util.HttpServletUtil;
import ink.huaxun.util.HttpUtil;
import ink.huaxun.util.JsonUtil;
import ink.huaxun.util.PlatformUtil;
import ink.huaxun.util.ReflectUtil;
import ink.huaxun.util.SpringContextUtil;
import ink.huaxun.util.UserUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.LocalVariableTableParameterNameDiscoverer;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.condition.PathPatternsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@RestController
@RequestMapping("/qtp")
public class QualificationTestProcedureController {

    /**
     * Cell length limit from configuration; analysis uses it to cut the recorded params so they
     * fit in one spreadsheet cell.
     */
    @Value("${excel.cell-max-length}")
    private int cellMaxLength;

    private static final String SET = "set";
    private static final String BASE_HOST = "http://127.0.0.1:8080";
    private static final String BASE_PACKAGE_NAME = "ink.huaxun";
    /**
     * Compared with the registered pattern string, so a sweep never calls this run endpoint and
     * cannot start sweeps of its own.
     */
    private static final String THIS_URL = "/qtp/run/{size}";

    @GetMapping("/run/{size}")
    public Result run(@PathVariable Integer size) {
        // When PlatformUtil.server() reports true, nothing is called and a forbidden result comes
        // back.
        if (PlatformUtil.server()) {
            return Result.forbidden();
        }
        List<ResponseVO> responseList = new ArrayList<>();
        // Zero or a negative size makes no calls, but writeExcel is still called with an empty
        // list.
        for (int i = 0; i < size; i++) {
            responseList.addAll(batchRun());
        }
        // The current millisecond time in the file name keeps the names of repeated runs apart.
        String url = WriteExcelUtils.writeExcel("测试结果" + System.currentTimeMillis() + ".xlsx", ResponseVO.class, responseList);
        return Result.ok(url);
    }

    private List<ResponseVO> batchRun() {
        String host = BASE_HOST;
        HttpServletRequest request = HttpServletUtil.getRequest();
        if (request != null) {
            // The calls go to the local address and port that took this request; outside a
            // request, BASE_HOST is used.
            host = request.getScheme() + "://" + hostLiteral(request.getLocalAddr()) + ":" + request.getLocalPort();
        }
        RequestMappingHandlerMapping mapping = SpringContextUtil.getBean(RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> methodMap = mapping.getHandlerMethods();
        List<ResponseVO> responseList = new ArrayList<>();
        for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : methodMap.entrySet()) {
            responseList.addAll(batchRun(host, entry.getKey(), entry.getValue()));
        }
        return responseList;
    }

    private static String hostLiteral(String address) {
        return address.contains(":") ? "[" + address + "]" : address;
    }

    private List<ResponseVO> batchRun(String host, RequestMappingInfo info, HandlerMethod handlerMethod) {
        PathPatternsRequestCondition condition = info.getPathPatternsCondition();
        List<ResponseVO> responseList = new ArrayList<>();
        // A mapping without a path-pattern condition produces no rows.
        if (condition == null)  return responseList;
        Set<String> urlSet = condition.getPatternValues();
        // If a handler declares no request method, this set is empty and the handler gets no rows.
        Set<RequestMethod> methodSet = info.getMethodsCondition().getMethods();
        for (String url : urlSet) {
            if (THIS_URL.equals(url)) {
                continue;
            }
            for (RequestMethod requestMethod : methodSet){
                Method method = handlerMethod.getMethod();
                // Path variables such as {id} get a generated id.
                String fullUrl = host + url.replaceAll("\\{[^}]+}", String.valueOf(TestValueUtil.getId()));
                ResponseVO response = run(fullUrl, requestMethod, method);
                if (response != null) {
                    responseList.add(response);
                }
            }
        }
        return responseList;
    }

    private ResponseVO run(String url, RequestMethod requestMethod, Method method) {
        Class<?>[] classes = method.getParameterTypes();
        // The names line up with classes by index, and getParams reads them that way as query
        // keys.
        String[] names = new LocalVariableTableParameterNameDiscoverer().getParameterNames(method);
        for(Class<?> clazz : classes) {
            // A handler with a parameter of type BaseEntity itself is skipped, and batchRun adds
            // no row for it.
            if (clazz == BaseEntity.class) {
                return null;
            }
        }
        ResponseVO response = getResponse(url, requestMethod, classes, names);
        if (response == null) {
            // Only GET, POST, PUT and DELETE are sent; any other method gets this fixed row
            // instead of a call.
            return new ResponseVO(url, requestMethod.name(), null, "方法必须指定请求方式");
        }
        // Up to this point the message field holds the raw response body; analysis replaces it.
        return analysis(response);
    }

    private ResponseVO getResponse(String url, RequestMethod requestMethod, Class<?>[] classes, String[] names) {
        String token = UserUtil.getToken();
        if (requestMethod == RequestMethod.GET) {
            Map<String, Object> params = getParams(classes, names);
            // GET and DELETE send their values as query parameters and record them as a&b text.
            // POST and PUT send a JSON body and record that JSON.
            return new ResponseVO(url, requestMethod.name(), mapToUrlParams(params), HttpUtil.get(url, token, params));
        } else if (requestMethod == RequestMethod.POST) {
            String json = getJson(classes);
            return new ResponseVO(url, requestMethod.name(), json, HttpUtil.post(url, token, json));
        } else if (requestMethod == RequestMethod.PUT) {
            String json = getJson(classes);
            return new ResponseVO(url,
                    requestMethod.name(), json, HttpUtil.put(url, token, json));
        } else if (requestMethod == RequestMethod.DELETE) {
            Map<String, Object> params = getParams(classes, names);
            return new ResponseVO(url,
                    requestMethod.name(), mapToUrlParams(params), HttpUtil.delete(url, token, params));
        }
        return null;
    }

    /**
     * A parameter of a type TestValueUtil knows gets a random value under its own name. Any other
     * parameter is flattened, so each of its fields becomes a key. For example, (Long id, Query
     * q), where q has the fields name and status, gives {id, name, status}. Keys are shared in one
     * HashMap, so a repeated name keeps the last value.
     */
    private Map<String, Object> getParams(Class<?>[] classes, String[] names) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < classes.length; i++) {
            Class<?> clazz = classes[i];
            String name = names[i];
            Object value = TestValueUtil.getTestValue(clazz);
            if (value != null) {
                params.put(name, value);
            } else {
                Field[] fields = EntityUtil.getFields(clazz);
                for (Field field : fields) {
                    params.put(field.getName(), TestValueUtil.getTestValue(field.getType()));
                }
            }
        }
        return params;
    }
    private String getJson(Class<?>[] classes) {
        // A handler without parameters gets an empty body, and only the first parameter type
        // shapes the JSON.
        if (classes.length < 1) {
            return StringUtils.EMPTY;
        }
        Class<?> clazz = classes[0];
        String json = JsonUtil.toString(getJson(clazz, new HashSet<>()));
        return json == null ? StringUtils.EMPTY : json;
    }

    /**
     * Fills an instance through its setters, recursing into field types from the application's own
     * packages and using random values for all others; a type already being filled on the way
     * down is left null, so cyclic references end.
     */
    private Object getJson(Class<?> clazz, Set<Class<?>> parents) {
        Field[] fields = EntityUtil.getFields(clazz);
        Object entity = ReflectUtil.newInstance(clazz);
        // The type is recorded before any recursion, so a field of the same type further down is
        // left null instead of looping.
        parents.add(clazz);
        for (Field field : fields) {
            Class<?> type = field.getType();
            // Only a setter named set plus the capitalized field name, taking exactly the field's
            // type, is used; fields without one keep their default.
            Method method = ReflectUtil.getMethod(clazz, SET + StringUtils.capitalize(field.getName()), new Class[]{type});
            if (method != null) {
                Package typePackage = type.getPackage();
                // getPackage is null for primitives, arrays and void, so such a field type ends
                // the fill with this exception.
                if (typePackage == null) {
                    throw new IllegalArgumentException("entity classes prohibit the use of non packaging types!");
                }
                // The check is a substring match, so any package name containing ink.huaxun counts
                // as an application type and is filled by recursion.
                if (!typePackage.getName().contains(BASE_PACKAGE_NAME)) {
                    ReflectUtil.invoke(entity, method, new Object[]{TestValueUtil.getTestValue(type)});
                } else if (!parents.contains(type)) {
                    ReflectUtil.invoke(entity, method, new Object[]{getJson(type, parents)});
                }
            }
        }
        // Removing the type on the way back up lets sibling fields of the same type still be
        // filled; only ancestors are blocked.
        parents.remove(clazz);
        return entity;
    }

    private ResponseVO analysis(ResponseVO response) {
        String params = response.getParams();
        // Overlong params get a prefix and are then cut to cellMaxLength - 1 characters. With
        // cellMaxLength 100, a 150-character string keeps the 5-character prefix plus its first 94
        // characters.
        if (StringUtils.length(params) > cellMaxLength - NumberUtils.INTEGER_ONE) {
            params = "参数过长：" + params;
            response.setParams(params.substring(NumberUtils.INTEGER_ZERO, cellMaxLength - NumberUtils.INTEGER_ONE));
        }
        // A body that does not parse as Result gets a fixed error text; otherwise the Result's
        // message replaces the raw body.
        Result result = JsonUtil.parse(response.getMessage(), Result.class);
        if (result == null) {
            response.setMessage("返回数据格式错误");
            return response;
        }
        response.setMessage(result.getMessage());
        return response;

    }

    /**
     * For example, {a=1, b=x} gives "a=1&b=x", with keys in HashMap order; an empty map gives an
     * empty string.
     */
    private String mapToUrlParams(Map<String, Object> map) {
        if (map == null) return StringUtils.EMPTY;
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String params = stringBuilder.toString();
        if (params.endsWith("&")) {
            return StringUtils.substringBeforeLast(params, "&");
        }
        return params;
    }
}
