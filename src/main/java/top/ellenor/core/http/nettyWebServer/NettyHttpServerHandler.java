/*
 * Handles each complete HTTP request on a channel: it fills per-request scope objects, merges
 * query, form or JSON body parameters, saves multipart file parts, then resolves the URL through
 * the router map or a controller class found by reflection, and writes one response before closing
 * the connection. handlerAdded must run before channelRead0 because it creates the httpObject that
 * channelRead0 binds to the current scope for every request. A response placed in Scopes.Response
 * by responseFile or by a controller action is sent at once and ends processing. Otherwise a
 * fallback response is built from a template, with cookies added. The instance fields response and
 * decoder carry state from one request to the next on the same handler.
 */
package top.ellenor.core.http.nettyWebServer;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.DefaultCookie;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.DiskAttribute;
import io.netty.handler.codec.http.multipart.DiskFileUpload;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.HttpPostStandardRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.codec.http.multipart.InterfaceHttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.MemoryAttribute;
import io.netty.util.CharsetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;
import org.apache.tika.Tika;

import top.ellenor.core.file.FolderPath;
import top.ellenor.core.http.data.CommonFileUpload;
import top.ellenor.core.http.data.NettyRequestContext;
import top.ellenor.core.http.nettyWebServer.mvc.NController;
import top.ellenor.core.http.nettyWebServer.router.Router;
import top.ellenor.core.http.templateEngine.simplify.Beetl;
import top.ellenor.core.log.Log;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.PackageScanUtils;
import top.ellenor.core.tools.StreamTool;

/**
 * 每次channel读到数据后触发channelRead0方法，
 * 所有业务逻辑处理都在channelRead0方法中进行
 */

public class NettyHttpServerHandler extends SimpleChannelInboundHandler<FullHttpRequest> {

    private static final Log log = new Log(NettyHttpServerHandler.class);

    private NettyWebServerConfig conf;
    /**
     * Routes keyed as method, underscore and path (for example GET_/index), the same shape
     * channelRead0 builds for its exact lookup.
     */
    private Map<String, Router> routerList;

    /**
     * Holds the last response built by the fallback branch. channelRead0 hands the current value
     * to the HttpObject before building a new one, so on the first request that value is null.
     */
    private FullHttpResponse response = null;

    /**
     * Set while the request body is decoded as HttpContent. readChunk reads from it, and
     * resetPostRequestDecoder destroys it and clears the field.
     */
    private InterfaceHttpPostRequestDecoder decoder;


    private String ip;

    /** this connection's address and port, set in handlerAdded */
    private Scopes.HttpObject httpObject;

    private static final String FILE_UPLOAD = "H:/共享/";

    static {
        // 上传的临时文件在退出时删除，使用系统临时目录
        DiskFileUpload.deleteOnExitTemporaryFile = true;
        // These are static fields, so the settings apply to every Netty DiskFileUpload and
        // DiskAttribute in the JVM, not only to this handler.
        DiskFileUpload.baseDirectory = null;
        DiskAttribute.deleteOnExitTemporaryFile = true;
        DiskAttribute.baseDirectory = null;
    }

    public NettyHttpServerHandler(NettyWebServerConfig conf,
                                  Map<String, Router> routerList) {

        this.conf = conf;
        this.routerList = routerList;
    }

    /**
     * Only FullHttpRequest messages reach this method, so the body is already complete.
     * SimpleChannelInboundHandler releases the request after the method returns, so its content
     * must not be kept for later use.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {


        //请求赋值
        Scopes.HttpObject.current.set(httpObject);
        // The object bound just above was created in handlerAdded with the remote address and
        // port. These setters overwrite only the request-specific fields, so one object serves
        // every request on this channel.
        Scopes.HttpObject.current().setRequest(request);
        Scopes.HttpObject.current().setResponse(response);
        Scopes.HttpObject.current().setUserAgent(request.headers().get(HttpHeaderNames.USER_AGENT));
        Scopes.HttpObject.current().setContentType(request.headers().get(HttpHeaderNames.CONTENT_TYPE));
        Scopes.HttpObject.current().setMethod(request.method().toString());
        Scopes.HttpObject.current().setUrl(request.uri());



        log.error("xxx " + request.headers().get(HttpHeaderNames.CONTENT_TYPE));


        log.trace("channel channelRead0 invoked");

        log.trace("method: {} ,User-Agent: {} ,content-type: {} ",
                NController.gReq().getMethod(),
                NController.gReq().getUserAgent(),
                NController.gReq().getContentType()
        );

        log.trace("ip: {} ,url: {}",
                NController.gReq().getIp(),
                NController.gReq().getUrl()
        );
        log.error("xxx " + NController.gReq().getRemoteAddress());

        //所有参数
        Scopes.Params.current.set(new Scopes.Params());
        // Clears any response stored by an earlier request. A non-null Scopes.Response.current()
        // after routing makes this method send it and return, so an old value would otherwise be
        // sent again.
        Scopes.Response.current.remove();
        // The url entry is put first, so a query, body or form field also named url replaces it
        // through putAll or put.
        Scopes.Params.current().put("url", request.uri());
        // A POST merges query and body parameters, and any other method gets only the query
        // string. Either call can return null, for example a PUT or a POST with no Content-Type,
        // and the isValid check skips the merge in that case.
        Map<String, Object> requestParams = request.method() == HttpMethod.POST ? getPostParamsFromChannel(request) : getGetParamsFromChannel(request);
        if (Check.isValid(requestParams)) {
            Scopes.Params.current().putAll(requestParams);
        }
        //请求处理

        NettyUploadDiskFileItemFactory factory = new NettyUploadDiskFileItemFactory();
        // Makes sure the upload temp directory exists before the factory points at it. Failures
        // are only printed, so the request carries on.
        try {
            FolderPath.isexitsPath(top.ellenor.core.tools.Systems.getProperty_tmp() + "/upload/");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        factory.setRepository(new File(top.ellenor.core.tools.Systems.getProperty_tmp() + "/upload/"));
        factory.setSizeThreshold(8192);

        CommonFileUpload upload = new CommonFileUpload(factory);


        // Wraps the Netty request so that CommonFileUpload can parse it as a multipart body.
        NettyRequestContext requestContext = new NettyRequestContext(request);

        String path = "/home/demo/Documents/test/aa未命名文件夹/";
        try {

            List<FileItem> list = new ArrayList<>();

            String contentType = request.headers().get(HttpHeaderNames.CONTENT_TYPE);

            // Lowercasing with Locale.ENGLISH keeps the prefix test independent of the default
            // locale. A non-multipart request leaves list empty, so the loop below does nothing.
            if (Check.isValid(contentType) && contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/")) {
                list = upload.parseRequest(requestContext);
                System.err.println(" getUID " + factory.getUID().get());
            }


            for (FileItem item : list) {

                System.err.println(item.isInMemory() + " xxxxxxxxxx " + item);

                // Form fields are decoded as UTF-8 and override any query or body parameter with
                // the same name.
                if (item.isFormField()) {
                    String fieldValue = item.getString("UTF-8");
                    System.err.println(item.getFieldName() + " |字段是:| " + fieldValue);
                    Scopes.Params.current().put(item.getFieldName(), fieldValue);

                } else {
                    //Name 获取文件全路径 如： xxxxfa\fa_file_logo.png
                    String fileName = item.getName();//如果是文件
                    System.err.println(item.getFieldName() + " |文件是:| " + fileName + " | " + item.getContentType());

                    // Keeps only the text after the last backslash, for example C:\dir\logo.png
                    // becomes logo.png. A name with no backslash is unchanged, because lastIndexOf
                    // gives -1 and substring then starts at 0.
                    fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);

                    // Copies the part's stream to the target folder under the trimmed name.
                    // FileUtils creates missing parent directories and overwrites a file that
                    // already exists.
                    FileUtils.copyInputStreamToFile(item.getInputStream(), new File(path + "/" + fileName));
                }

            }

        } catch (Exception e) {
            // Any parse or copy failure is only printed, and processing continues with routing.
            System.err.println("err");
            e.printStackTrace();
        }



        // Becomes true when a route has served the request as a file, and that skips the
        // controller dispatch below.
        boolean requestUrl = false;
        // The path without its query string, for example /user/list?id=3 gives /user/list.
        String actionPath = Scopes.HttpObject.current().getUrl().split("\\?")[0];


        if (Check.isValid(routerList)) {

            String surl = Scopes.HttpObject.current().getMethod()
                    + "_"
                    + Scopes.HttpObject.current().getUrl().split("\\?")[0];

            // Exact match on method and path.
            if (Check.isValid(routerList.get(surl))) {

                log.debug("file or 固定url");
                requestUrl = true;
                // A staticFile route stores its response through responseFile. An rcode or action
                // route instead replaces actionPath with the route target and leaves requestUrl
                // false, so the controller dispatch below uses that target.
                if (routerList.get(surl).getRouteType().equals(Router.RouteType.staticFile)) {
                    responseFile(request, new File(routerList.get(surl).getRoute()));
                } else if(routerList.get(surl).getRouteType().equals(Router.RouteType.rcode) || routerList.get(surl).getRouteType().equals(Router.RouteType.action)){
                    actionPath = routerList.get(surl).getRoute();
                    requestUrl = false;
                }
            } else {
                // With no exact match, every staticDir route for the same method whose URL
                // prefixes the path is served. The remainder of the path is resolved inside the
                // route directory, for example URL /static, directory /srv/www and path
                // /static/a.css give /srv/www/a.css. Each match overwrites Scopes.Response, so the
                // last one visited wins.
                for (Map.Entry<String, Router> m : routerList.entrySet()) {

                    if(m.getValue().getRouteType().equals(Router.RouteType.staticDir) && m.getKey().startsWith(Scopes.HttpObject.current().getMethod() + "_") && actionPath.startsWith(m.getValue().getUrl())){
                        requestUrl = true;
                        responseFile(request, new File(m.getValue().getRoute(), actionPath.substring(m.getValue().getUrl().length())));
                    }

                    System.out.println( "key:" + m.getKey() + " value:" + m.getValue()  );

                }



                log.debug("path");
            }

        }

        if (!requestUrl) {// 类


            log.debug("controllers");

            PackageScanUtils
                    .getClasses("top.ellenor.core.http.nettyWebServer.demo.app.controllers",
                            true);


            System.err.println("xxx " + new Gson().toJson(actionPath.split("/")));

            // Splitting /Home/index gives ["", "Home", "index"]: index 1 names the class and index
            // 2 names the method. Splitting "/" gives an empty array because Java drops trailing
            // empty strings, so the length check skips dispatch.
            if (actionPath.split("/").length > 0) {

                if (Check.isValid(actionPath.split("/")[1])) {

                    java.lang.Class c = null;
                    try {
                        // The class is looked up by the segment exactly as written, inside a fixed
                        // package. If it is not found, the error is printed and c stays null.
                        c = Class.forName("top.ellenor.core.http.nettyWebServer.demo.app.controllers."
                                + actionPath.split("/")[1]);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (c != null) {
                        if (actionPath.split("/").length > 2) {
                            if (Check.isValid(actionPath.split("/")[1])) {

                                try {
                                    // Only a public method with no parameters matches. It runs on
                                    // a new instance made through the no-argument constructor on
                                    // each request. If the action stores a response in
                                    // Scopes.Response, the check below sends it.
                                    java.lang.reflect.Method m = c.getMethod(actionPath.split("/")[2]);

                                    m.invoke(c.newInstance());

                                    System.err.println("dddddddddddddddddddddddddddddddddddddddd");
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        System.err.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

                    }
                }
            }
        }

        // Sends a response stored by a route or an action, and the CLOSE listener closes the
        // connection once the write completes.
        if (Scopes.Response.current() != null) {
            ctx.writeAndFlush(Scopes.Response.current()).addListener(ChannelFutureListener.CLOSE);
            return;
        }


        //请求处理


        if (request instanceof HttpRequest) {
            System.err.println("xxxxxxxxxxx HttpRequest");
        }

        // FullHttpRequest is itself an HttpContent, so this block runs for every request that gets
        // this far.
        if (request instanceof HttpContent) {

            System.err.println("xxxxxxxxxxx HttpContent");

            HttpPostRequestDecoder decoder2 = null;
            // true makes the factory store all decoded data on disk.
            DefaultHttpDataFactory dataFactory = new DefaultHttpDataFactory(true);

            // Because the request is a full message, the constructor already offers its whole
            // body, so getBodyHttpDatas can return every part.
            decoder2 = new HttpPostRequestDecoder(dataFactory, request);
            this.decoder = decoder2;

            List<InterfaceHttpData> postData = decoder2.getBodyHttpDatas();
            System.err.println("xx postData " + postData);

            for (InterfaceHttpData data : postData) {

                System.err.println("xx getHttpDataType" + data.getHttpDataType() + " | " + data.getName() );

                if (data.getHttpDataType() == InterfaceHttpData.HttpDataType.Attribute) {
                }


            }



            // A threshold of 0 lets the decoder discard bytes it has already read from its buffer
            // as soon as possible.
            decoder2.setDiscardThreshold(0);


            if (decoder2 != null && request instanceof HttpContent) {
                HttpContent chunk = (HttpContent) request;
                this.decoder.offer(chunk);
                try {
                    // Walks the decoded parts and only logs file uploads. Nothing is saved here.
                    readChunk(ctx);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // FullHttpRequest is also a LastHttpContent, so the decoder is destroyed here
                // after every request, which releases its disk data.
                if (chunk instanceof LastHttpContent) {
                    resetPostRequestDecoder();
                }

            }
        }

        // Any URI starting with /public is answered with one fixed classpath resource, with its
        // type detected by responseResources.
        if (request.uri().startsWith("/public")) {
            InputStream is = null;
            is = (this.getClass()
                    .getResourceAsStream("/org/lelouch/Http/templateEngine/template/1.jpg"));
            response = responseResources(request, is);
        } else {
            // GET and POST get a plain-text OK and any other method gets 500 with an empty body,
            // but only the status survives the template step below.
            if (request.method() == HttpMethod.GET) {
                //......................get请求处理
                System.out.println("get " + Scopes.Params.current());
                String data = "GET method over";
                ByteBuf buf = Unpooled.copiedBuffer(data, CharsetUtil.UTF_8);

                response = responseOK(HttpResponseStatus.OK, buf);

            } else if (request.method() == HttpMethod.POST) {

                //......................post请求处理
                System.out.println("post " + Scopes.Params.current());
                String data = "POST method over";
                ByteBuf content = Unpooled.copiedBuffer(data, CharsetUtil.UTF_8);
                response = responseOK(HttpResponseStatus.OK, content);
            } else {
                response = responseOK(HttpResponseStatus.INTERNAL_SERVER_ERROR, Unpooled.EMPTY_BUFFER);
            }

            //............HTML...........................
            Beetl beetl = Beetl.BeetlFile("org/lelouch/Http/templateEngine/template", "/hello.txt");
            // The template body replaces the response and only the earlier status is kept, for
            // example a DELETE gets 500 with the rendered HTML.
            ByteBuf content = Unpooled.copiedBuffer(beetl.getGroupTemplate().binding("name", "beetl").render(),
                    CharsetUtil.UTF_8);
            response = responseHtml(response.status(), content);


            //...........COOKIE...........................

            String value = request.headers().get(HttpHeaderNames.COOKIE);

            System.err.println("Cookievalue " + value);

            java.util.Set<Cookie> cookies;
            // Without a Cookie header, one cookie is set with a max age of 3600 seconds (one
            // hour). Otherwise each cookie the client sent is echoed back in its own Set-Cookie
            // header.
            if (value == null) {
                cookies = new HashSet();
                Cookie cookie = new DefaultCookie(

                        "aaaa", "bbbbb"
                );
                cookie.setMaxAge(3600);
                cookies.add(cookie);
            } else {
                io.netty.handler.codec.http.cookie.ServerCookieDecoder strict =
                        io.netty.handler.codec.http.cookie.ServerCookieDecoder.STRICT;
                // The STRICT decoder validates names and values as RFC 6265 requires and skips
                // cookies that fail.
                cookies = strict.decode(value);
            }

            if (Check.isValid(cookies)) {
                for (Cookie cookie : cookies) {
                    System.err.println("cookie " + cookie.name() + " | " + cookie.value());
                    io.netty.handler.codec.http.cookie.ServerCookieEncoder STRICT =
                            io.netty.handler.codec.http.cookie.ServerCookieEncoder.STRICT;
                    response.headers().add(HttpHeaderNames.SET_COOKIE, STRICT.encode(cookie));
                }
            }

            //...........COOKIE...........................

        }


        //写入返回值
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }




    /**
     *  获取get参数
     * @param fullHttpRequest
     * @return
     */
    private Map<String, Object> getGetParamsFromChannel(FullHttpRequest fullHttpRequest) {

        // Keeps only the first value of each name, for example ?a=1&a=2&b gives a=1 and b="".
        // Methods other than GET and POST return null.
        Map<String, Object> params = new HashMap<>();

        if (fullHttpRequest.method() == HttpMethod.GET
                || fullHttpRequest.method() == HttpMethod.POST) {
            // 是GET或POST请求

            QueryStringDecoder decoder = new QueryStringDecoder(fullHttpRequest.uri());
            decoder.parameters().entrySet().forEach(entry -> {
                // entry.getValue()是一个List, 只取第一个元素
                params.put(entry.getKey(), entry.getValue().get(0));
            });

        } else {
            return null;
        }

        return params;
    }

    /**
     *  获取post 参数
     * @param fullHttpRequest
     * @return
     */
    private Map<String, Object> getPostParamsFromChannel(FullHttpRequest fullHttpRequest) {

        // Query parameters go in first and body values then replace them on the same key. A
        // missing or unsupported Content-Type, or a decode failure, returns null and so drops the
        // query parameters too.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> t_params = getGetParamsFromChannel(fullHttpRequest);
        if (Check.isValid(t_params)) {
            params.putAll(t_params);
        }
        if (fullHttpRequest.method() == HttpMethod.POST) {
            // 是POST请求
            String strContentType = fullHttpRequest.headers().get("Content-Type");
            if (strContentType == null) {
                return null;
            }
            strContentType = strContentType.trim();
            // Uses a substring test, so a header such as application/x-www-form-urlencoded;
            // charset=UTF-8 still matches.
            if (strContentType.contains("x-www-form-urlencoded")) {
                t_params = getFormParams(fullHttpRequest);
            } else if (strContentType.contains("application/json")) {
                try {
                    t_params = getJSONParams(fullHttpRequest);
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            } else {
                return null;
            }
            if (Check.isValid(t_params)) {
                params.putAll(t_params);
            }

        } else {
            return null;
        }
        return params;
    }

    /**
     * 解析from表单数据
     * @param fullHttpRequest
     * @return
     */
    private Map<String, Object> getFormParams(FullHttpRequest fullHttpRequest) {
        Map<String, Object> params = new HashMap<>();

        // A factory created with false keeps attributes in memory, which is what makes the
        // MemoryAttribute cast below hold.
        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), fullHttpRequest);
        List<InterfaceHttpData> postData = decoder.getBodyHttpDatas();

        for (InterfaceHttpData data : postData) {
            if (data.getHttpDataType() == InterfaceHttpData.HttpDataType.Attribute) {
                MemoryAttribute attribute = (MemoryAttribute) data;
                params.put(attribute.getName(), attribute.getValue());
            }
        }
        return params;
    }

    /**
     * 解析json数据
     *
     * @param fullHttpRequest
     * @return
     * @throws UnsupportedEncodingException
     */
    private Map<String, Object> getJSONParams(FullHttpRequest fullHttpRequest)
            throws UnsupportedEncodingException {
        Map<String, Object> params = new HashMap<>();
        ByteBuf content = fullHttpRequest.content();

        // readBytes moves the buffer's reader index past the body, so the bytes count as consumed
        // once they are copied.
        byte[] reqContent = new byte[content.readableBytes()];
        content.readBytes(reqContent);
        String strContent = new String(reqContent, "UTF-8");
        // The body must be a JSON object. Its top-level entries become parameters, and nested
        // values stay as fastjson JSONObject or JSONArray.
        params.putAll(JSON.parseObject(strContent).getInnerMap());
        return params;
    }

    /**
     * Content-Length comes from the buffer's readable bytes, so EMPTY_BUFFER gives 0. A null
     * content sets neither header.
     */
    private FullHttpResponse responseOK(HttpResponseStatus status, ByteBuf content) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, content);
        if (content != null) {
            response.headers().set("Content-Type", "text/plain;charset=UTF-8");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
        }
        return response;
    }

    /**
     * Same as responseOK except for the text/html content type.
     */
    private FullHttpResponse responseHtml(HttpResponseStatus status, ByteBuf content) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, content);
        if (content != null) {
            response.headers().set("Content-Type", "text/html;charset=UTF-8");
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
        }
        return response;
    }


    /**
     * 根据http请求返回指定数据，文件读取，自动识别mimetype
     *
     * @param request
     * @param is
     * @return
     */
    private FullHttpResponse responseResources(FullHttpRequest request, InputStream is) {

        // Reads the whole stream into memory and always closes it. A read failure answers 404 with
        // an empty body.
        byte[] bytes = null;
        try {
            bytes = StreamTool.read(is);
        } catch (Exception e) {
            e.printStackTrace();
            return responseOK(HttpResponseStatus.NOT_FOUND, Unpooled.EMPTY_BUFFER);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        //返回信息
        ByteBuf buf = Unpooled.copiedBuffer(bytes);
        FullHttpResponse response = responseOK(HttpResponseStatus.OK, buf);
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, bytes.length);
        //文件类型获取
        String contentType = new Tika().detect(bytes);
        // Byte sniffing reports plain text for many text formats, so detection falls back to the
        // URI's file name, for example /a.css gives text/css.
        if (contentType.equals("text/plain")) {
            contentType = new Tika().detect(request.uri());
        }
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, contentType);
        return response;

    }


    /**
     * Sets the response to the file's content, or to 404 when it cannot be read.
     */
    private void responseFile(FullHttpRequest request, File file) {
        // The stream opened here is closed by responseResources. A missing file, or a path that is
        // a directory, raises FileNotFoundException and gives 404.
        try {
            Scopes.Response.current.set(responseResources(request, new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            Scopes.Response.current.set(responseOK(HttpResponseStatus.NOT_FOUND, Unpooled.EMPTY_BUFFER));
        }
    }

    /**
     * Runs once, when the handler joins the channel's pipeline and before any read. It creates the
     * HttpObject kept in the field, with the client IP and the server's local port.
     */
    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        log.trace("handler add invoked");
        InetSocketAddress insocket = (InetSocketAddress) ctx.channel().remoteAddress();
        InetSocketAddress socketAddr = (InetSocketAddress) ctx.channel().localAddress();
        System.err.println("y getHostName " + socketAddr.getHostName());
        System.err.println("y getHostString " + socketAddr.getHostString());
        System.err.println("y getPort " + socketAddr.getPort());
        Scopes.Params.current.set(new Scopes.Params());
        Scopes.HttpObject.current.set(httpObject = new Scopes.HttpObject());
        Scopes.HttpObject.current().setRemoteAddress(insocket.getAddress().getHostAddress());
        Scopes.HttpObject.current().setPort(socketAddr.getPort());
        super.handlerAdded(ctx);
    }

    /**
     * 在读取某个channel的数据读完后会调用该方法 channelReadComplete
     * ctx.flush()
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        log.trace("HttpServerInboundHandler.channelReadComplete");
        // Flushes any writes still pending after a read batch. The responses themselves already go
        // out through writeAndFlush.
        ctx.flush();
    }

    /**
     * Pulls parts until hasNext reports no more. EndOfDataDecoderException marks the end of the
     * body and is ignored. File parts are only logged, and every other part type is skipped.
     */
    private void readChunk(ChannelHandlerContext ctx) throws IOException {

        try {
            while (decoder.hasNext()) {
                InterfaceHttpData data = decoder.next();
                if (data != null) {
                    switch (data.getHttpDataType()) {
                        case FileUpload:
                            System.err.println(data.getHttpDataType() + " " + data.getName());
                            FileUpload fileUpload = (FileUpload) data;
                            System.err.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx " + data.getName());
                            System.err.println("xxxxxxxx " + fileUpload.getFilename() + " | " + fileUpload.getFile().getAbsolutePath());
                            System.err.println("xxxxxxxx2 " + fileUpload.getContentType());
                            System.err.println("xxxxxxxx2 " + fileUpload.getName());
                            System.err.println("xxxxxxxx2 " + fileUpload.getFile().exists() );
                            System.err.println("xxxxxxxx2 " + fileUpload.getFile().getAbsoluteFile() );
                            System.err.println("xxxxxxxx2 " + fileUpload.getFile().getAbsoluteFile() );

                            break;
                        default:
                            break;
                    }

                }
            }
        } catch (HttpPostRequestDecoder.EndOfDataDecoderException e) {
        }


    }

    private void resetPostRequestDecoder() {
        // destroy releases the decoder's data, including temporary files, and clearing the field
        // means the next body needs a new decoder.
        decoder.destroy();
        decoder = null;
    }
}
