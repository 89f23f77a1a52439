/*
 * Sends client_num HttpConnetcionEX requests to one URL from a fixed pool of thread_num threads
 * and returns how many finished without throwing. Each task builds its own connection, using POST
 * with text parameters when params is given and GET otherwise. Each task logs its elapsed time and
 * increments the shared count under the instance lock.
 */
package top.ellenor.core.http;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.exception.RException;
import top.ellenor.core.tools.Check;

public class HttpPressTest {
	private final static Logger log = LoggerFactory.getLogger( HttpPressTest.class);
	/**
	 * Successful calls of the current run; reset at the start of each run.
	 */
	private int count = 0;

	private int _MultiThreadHttpPressTest(int thread_num,int client_num,String url,int timeOut,Map<String, Object> params) {
		count = 0;
		ExecutorService exec = Executors.newFixedThreadPool(thread_num);
		for(int index=0;index<client_num;index++){
			final int NO = index;
			final String weburl = url;
			final int i = timeOut;
			final Map<String, Object> param = params;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					HttpConnetcionEX hp = new HttpConnetcionEX(weburl);
					hp.setParamType(ParamType.Text);
					hp.setResutlType(ResutlType.Text);
					if(Check.isValid(params)){
						hp.setHttpMethod(HTTPMethod.POST);
					}else hp.setHttpMethod(HTTPMethod.GET);
					hp.setPrint_requestParams(false);
					// A timeout of 0 or less leaves the connection's own default timeouts in
					// place.
					if(i>0){
						hp.setConnectTimeout(i);
						hp.setReadTimeout(i);
					}
					long time1 = System.currentTimeMillis();
					HttpConnetcionEX.ResponseX responseX = null;
					try {
						if (Check.isValid(param)) {
							responseX = hp.request(param);
						}
						else {
							responseX = hp.request();
						}
						// A call is counted as soon as request returns, whatever the response
						// status; an exception skips the increment.
						synchronized (HttpPressTest.this) {
							count++;
						}
					}catch (Exception e){
						log.error(RException.getStackTraceInfo(e));
					}
					long time2 = System.currentTimeMillis();
					log.info("Thread " + NO + " time:"+(time2-time1)+"ms ");
				}
			};
			exec.execute(run);
		}
		exec.shutdown();
		// shutdown stops new tasks from being accepted. This loop polls every 10 seconds until all
		// submitted tasks have finished, so count is complete before it is returned.
		try {
			while (!exec.awaitTermination(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}  
		return count;
	}

	public int MultiThreadHttpPressTest(int thread_num,int client_num,String url) {
		return _MultiThreadHttpPressTest(thread_num,client_num,url,0,null);
	}

	public int MultiThreadHttpPressTest(int thread_num,int client_num,String url,int timeOut) {
		return _MultiThreadHttpPressTest(thread_num,client_num,url,timeOut,null);
	}

	public int MultiThreadHttpPressTest(int thread_num,int client_num,String url,int timeOut,Map<String, Object> params) {
		return _MultiThreadHttpPressTest(thread_num,client_num,url,timeOut,params);
	}


}
