/*
 * Resolves hosts through an interceptor chain, falling back to a caller-supplied lookup function.
 * intercept uses the fallback directly at the end of the chain. Otherwise it proceeds down the
 * chain and keeps the returned result only when it has a non-empty list, code 100 and a non-null
 * dnsResult. fallbackLookup passes the request host to that function, copies each returned
 * IpInfo's ip and addresses into a fresh IpInfo for the host, and returns them with code 101.
 */
package net.quatavia;

import net.zaldavio.DnsLookupKey;
import net.zalrorix.DnsRequest;
import net.zalrorix.DnsResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.httpdns.IpInfo;

import app.network.Logger2;

import app.function.Callback;

import app.cursor.CloudUtils;

import m9.IterableUtils;
import m9.ListUtils;

public final class RealDnsInterceptor implements Interceptor {
  /**
   * Called with a host string; the result is cast to Iterable<IpInfo>, so any other return type
   * fails at the cast.
   */
  public final Callback dnsLookup;
  public final Logger2 logger;
  
  public RealDnsInterceptor(Callback dnsLookup, Logger2 logger) {
    this.dnsLookup = dnsLookup;
    this.logger = logger;
  }
  
  @Override
  public final DnsResult intercept(Chain2 chain) {
    DnsResult result;
    // An index equal to the interceptor count means no interceptor remains to run.
    if (chain.index == chain.interceptors.size()) {
      result = this.fallbackLookup(chain.request);
    } else {
      //进入原生dns拦截器
      result = chain.proceed(chain.request);
      boolean useFallback;
      //result为空 或result内全为空时，判为true
      if (result.list == null || result.list.isEmpty()) {
        useFallback = true;
      } else if (result.code == 100 && result.dnsResult != null) {
        useFallback = false;
      } else {
        useFallback = true;
      }
      //拦截处理
      if (useFallback) {
        //result为空 或result内全为空时，直接通过action
        result = this.fallbackLookup(chain.request);
      } else {
        //符合条件，返回result
        DnsRequest source = result.request;
        CloudUtils.requireNonNullParam(source, "source");
        DnsResult dnsResult = result.dnsResult;
        DnsResult secondaryResult = result.secondaryResult;
        List list = result.list;
        String message = result.message;
        Object data = result.data;
        // The accepted result is rebuilt with the same source, results, list, message and data,
        // with code forced to 100 and the last argument to 1.
        result = new DnsResult(
              source
              , dnsResult
              , secondaryResult
              , list
              , 100
              , message
              , data
              , 1
              );
      }
    }

    return result;
  }
  
  
  public final DnsResult fallbackLookup(DnsRequest request) {
    //使用自定义本地dns prepare
    Logger2 logger = this.logger;
    if (logger != null) {
      Logger2.log(
              logger
              , "RealDnsInterceptor"
              , "start use default local dns lookup " + request.dnsIndex.host
              , null
              , 12
              );
    }
    CloudUtils.requireNonNullParam(request, "source");

    DnsLookupKey lookupKey = request.dnsIndex;
    String host = lookupKey.host;
    //自定义本地dns
    Iterable<IpInfo> lookupResult = (Iterable<IpInfo>) this.dnsLookup.invoke(host);
    //构建空的返回结果
    ArrayList<IpInfo> ipInfos = new ArrayList<>(IterableUtils.sizeOrDefault(lookupResult));

    //遍历自定义dns结果
    for (IpInfo info : lookupResult) {
      //复制默认dns原有数据的IpInfo
      IpInfo copy = new IpInfo(
        lookupKey.host
        , 0
        , 0L
        , null
        , info.getIp()
        , 0
        , 0
        , null
        , 0
        , 0L
        , null
        , 0L
        , null
        , null
        , 0L
        , 32748
        , null);
      //写入bind的IpInfo
      copy.setInetAddress(info.getInetAddress());
      //写入bind的IpInfo_list
      copy.setInetAddressList(info.getInetAddressList());
      // Each copied entry is logged only when a logger was supplied.
      if (logger != null) {
        Logger2.log(
            logger
            , "RealDnsInterceptor"
            , "use default local dns lookup " + copy.getHost() + ":" + copy,
            null, 12);
      }
      //加入复制到的IpInfo
      ipInfos.add(copy);
    }
    ArrayList resultList = ListUtils.toArrayList(ipInfos);
    // Code 101 separates fallback results from chain results, which carry 100.
    return new DnsResult(request, null, null, resultList, 101, "", null, 1);
  }
}
