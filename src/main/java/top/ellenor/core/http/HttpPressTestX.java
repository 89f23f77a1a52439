/*
 * Runs a load test from one configured HttpConnetcionEX template. client_num tasks on a pool of
 * thread_num threads each deep-copy the template and send one request, with or without a parameter
 * map; a call is counted only when a response with status 200 comes back. The cost time of each
 * counted call is collected. Once the pool has terminated, the count, that list, and the average,
 * sum, maximum and minimum from ListOperation are stored in an HttpPressResult. setPrint_result
 * must be called before a run for response bodies to be logged as JSON.
 */
package top.ellenor.core.http;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.ListOperation;
import top.ellenor.core.tools.Operation;

public class HttpPressTestX {
	private final static Logger log = LoggerFactory.getLogger(HttpPressTestX.class);
	private int count = 0;
	/**
	 * Rebuilt at the start of each run and appended to under the outer instance's lock, because
	 * pool threads add to it concurrently; the returned result holds this same list.
	 */
	private List<Long> costTimes = new ArrayList<Long>();
	private int thread_num;
	private int client_num;
	private HttpConnetcionEX hpc;
	private boolean print_result=false;
	public HttpPressTestX(int thread_num, int client_num, HttpConnetcionEX hpc) {
		this.thread_num = thread_num;
		this.client_num = client_num;
		this.hpc = hpc;
	}
	public boolean isPrint_result() {
		return print_result;
	}
	public void setPrint_result(boolean print_result) {
		this.print_result = print_result;
	}
	private HttpPressResult _MultiThreadHttpPressTest(Map<String, Object> params) {
		HttpPressResult result = new HttpPressResult(hpc.url,thread_num,client_num);
		ExecutorService exec = Executors.newFixedThreadPool(thread_num);
		// The counter and costTimes start afresh in each run.
		costTimes = new ArrayList<Long>();
		// One-element array so the anonymous Runnable can increment a per-run counter; updates
		// happen only inside the synchronized block.
		final int[] count = new int[]{0};
		for(int index=0;index<client_num;index++){
			final int NO = index;
			final Map<String, Object> sparam=params;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					HttpConnetcionEX hp=null;
					try {
						// Each task works on its own copy of the template, with error and
						// request-parameter printing turned off.
						hp=hpc.deepCopt();
						hp.setPrint_error(false);
						hp.setPrint_requestParams(false);
					} catch (Exception e) {
						e.printStackTrace();
					}

					HttpConnetcionEX.ResponseX responseX = hp.request(sparam);
					// Only a response that Check.isValid accepts and whose status is 200 is
					// counted. Other statuses add nothing to count or costTimes.
					if (Check.isValid(responseX) && responseX.getResponseCode()==200) {
						synchronized (HttpPressTestX.this) {
							count[0]++;
							costTimes.add(responseX.getCostAllTime());
						}
						if (print_result) {
							log.info(" "+new Gson().toJson(responseX.getResponseResult()));
						}
					}
				}
			};
			exec.execute(run);
		}
		exec.shutdown();
		// Blocks, polling every 10 seconds, until every task is done, so the count and list are
		// final before the aggregates are computed.
		try {
			while (!exec.awaitTermination(10, TimeUnit.SECONDS));
			result.setSuccessCount(count[0]);
			result.setCostTimes(costTimes);
			Operation operation = ListOperation.Operation(costTimes);
			// When ListOperation.Operation returns null, the average, sum, maximum and minimum
			// stay 0.
			if (operation!=null) {
				result.setAvgCostTime(operation.getAvg());;
				result.setSumCostTime(operation.getSum());;
				result.setMaxCostTime(operation.getMax());;
				result.setMinCostTime(operation.getMin());;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}  
		return result;
	}
	/**
	 * Same run as the parameterised version, except that each copy calls request() with no
	 * parameter map.
	 */
	private HttpPressResult _MultiThreadHttpPressTest() {
		HttpPressResult result = new HttpPressResult(hpc.url,thread_num,client_num);
		ExecutorService exec = Executors.newFixedThreadPool(thread_num);
		costTimes = new ArrayList<Long>();
		final int[] count = new int[]{0};
		for(int index=0;index<client_num;index++){
			final int NO = index;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					HttpConnetcionEX hp=null;
					try {
						hp=hpc.deepCopt();
						hp.setPrint_error(false);
						hp.setPrint_requestParams(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					HttpConnetcionEX.ResponseX responseX = hp.request();
					if (Check.isValid(responseX) && responseX.getResponseCode()==200) {
						synchronized (HttpPressTestX.this) {
							count[0]++;
							costTimes.add(responseX.getCostAllTime());
						}
						if (print_result) {
							log.info(" "+new Gson().toJson(responseX.getResponseResult()));
						}
					}
				}
			};
			exec.execute(run);
		}
		exec.shutdown();
		try {
			while (!exec.awaitTermination(10, TimeUnit.SECONDS));
			result.setSuccessCount(count[0]);
			result.setCostTimes(costTimes);
			Operation operation = ListOperation.Operation(costTimes);
			if (operation!=null) {
				result.setAvgCostTime(operation.getAvg());;
				result.setSumCostTime(operation.getSum());;
				result.setMaxCostTime(operation.getMax());;
				result.setMinCostTime(operation.getMin());;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}  
		return result;
	}
	public HttpPressResult MultiThreadHttpPressTest() {
		return _MultiThreadHttpPressTest();
	}
	public HttpPressResult MultiThreadHttpPressTest(Map<String, Object> params) {
		return _MultiThreadHttpPressTest(params);
	}
	/**
	 * Non-static inner class, so each instance needs an enclosing HttpPressTestX. It holds one
	 * run's settings, its success count, the cost of each successful call in the order added, and
	 * the aggregates over those costs.
	 */
	public class HttpPressResult{
		private String url;
		private int thread_num;
		private int client_num;
		private int successCount;
		private List<Long> costTimes=new ArrayList<>();
		private long avgCostTime;
		private long maxCostTime;
		private long minCostTime;
		private long sumCostTime;

		public HttpPressResult(String url, int thread_num, int client_num) {
			this.url=url;
			this.thread_num=thread_num;
			this.client_num=client_num;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getThread_num() {
			return thread_num;
		}

		public void setThread_num(int thread_num) {
			this.thread_num = thread_num;
		}

		public int getClient_num() {
			return client_num;
		}

		public void setClient_num(int client_num) {
			this.client_num = client_num;
		}

		public int getSuccessCount() {
			return successCount;
		}

		public void setSuccessCount(int successCount) {
			this.successCount = successCount;
		}

		public List<Long> getCostTimes() {
			return costTimes;
		}

		public void setCostTimes(List<Long> costTimes) {
			this.costTimes = costTimes;
		}

		public long getAvgCostTime() {
			return avgCostTime;
		}

		public void setAvgCostTime(long avgCostTime) {
			this.avgCostTime = avgCostTime;
		}

		public long getMaxCostTime() {
			return maxCostTime;
		}

		public void setMaxCostTime(long maxCostTime) {
			this.maxCostTime = maxCostTime;
		}

		public long getMinCostTime() {
			return minCostTime;
		}

		public void setMinCostTime(long minCostTime) {
			this.minCostTime = minCostTime;
		}

		public long getSumCostTime() {
			return sumCostTime;
		}

		public void setSumCostTime(long sumCostTime) {
			this.sumCostTime = sumCostTime;
		}
	}
}
