/*
 * Looks up WHOIS registration text for a domain name using the Apache Commons Net WhoisClient. The
 * constructor fills one map from domain suffixes to WHOIS hosts. Suffixes can be single labels
 * such as "com" or multi-label ones such as "ac.uk", and a host may carry a ":port". getInfo asks
 * getWhoisServer for a host, which picks the longest suffix that ends the name on a label
 * boundary. It then connects to that host, sends the name, and returns the reply text. An empty
 * name, a name with no matching suffix, and any IOException all give null.
 */
package scouter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.net.WhoisClient;

public class Whois {
    
    /**
     * Maps a domain suffix without its leading dot to a WHOIS host, optionally followed by
     * ":port". It is filled only by the constructor and read by getWhoisServer, and keys are
     * lowercase, so lookups are case-sensitive.
     */
    HashMap servers = null;

    /**
     * Builds the whole suffix table at construction time, so every instance holds its own copy and
     * is ready for getInfo as soon as it exists.
     */
    public Whois(){

        // Any suffix missing from the entries below makes getWhoisServer return "" and getInfo
        // return null for names under it.
        servers = new HashMap();

        // generic top-level domains
        servers.put("aero", "whois.aero");
        servers.put("arpa", "whois.iana.org");
        servers.put("asia", "whois.nic.asia");
        servers.put("biz", "whois.biz");
        servers.put("cat", "whois.cat");
        servers.put("com", "whois.verisign-grs.com");
        servers.put("coop", "whois.nic.coop");
        servers.put("edu", "whois.educause.edu");
        servers.put("gov", "whois.dotgov.gov");
        servers.put("info", "whois.afilias.net");
        servers.put("int", "whois.iana.org");
        servers.put("jobs", "jobswhois.verisign-grs.com");
        servers.put("mil", "whois.nic.mil");
        servers.put("mobi", "whois.dotmobiregistry.net");
        servers.put("museum", "whois.museum");
        servers.put("name", "whois.nic.name");
        servers.put("net", "whois.verisign-grs.com");
        servers.put("org", "whois.pir.org");
        servers.put("pro", "whois.registrypro.pro");
        servers.put("tel", "whois.nic.tel");
        servers.put("travel", "whois.nic.travel");

        // country-code top-level domains
        servers.put("ac", "whois.nic.ac");
        servers.put("ad", "whois.ripe.net");
        servers.put("ae", "whois.nic.ae");
        servers.put("af", "whois.nic.af");
        servers.put("ag", "whois.nic.ag");
        servers.put("ai", "whois.ai");
        servers.put("al", "whois.ripe.net");
        servers.put("am", "whois.amnic.net");
        servers.put("as", "whois.nic.as");
        servers.put("at", "whois.nic.at");
        servers.put("au", "whois.aunic.net");
        servers.put("az", "whois.ripe.net");
        servers.put("ba", "whois.ripe.net");
        servers.put("be", "whois.dns.be");
        servers.put("bg", "whois.register.bg");
        servers.put("bm", "rwhois.ibl.bm");
        servers.put("bo", "whois.adsib.gob.bo");
        servers.put("br", "whois.registro.br");
        servers.put("bt", "whois.nic.bt");
        servers.put("bv", "whois.ripe.net");
        servers.put("by", "whois.ripe.net");
        servers.put("bz", "whois.belizenic.bz");
        servers.put("ca", "whois.cira.ca");
        servers.put("cc", "ccwhois.verisign-grs.com");
        servers.put("cd", "whois.nic.cd");
        servers.put("ch", "whois.nic.ch");
        servers.put("ci", "whois.nic.ci");
        servers.put("ck", "whois.ck-nic.org.ck");
        servers.put("cl", "whois.nic.cl");
        servers.put("cn", "whois.cnnic.cn");
        servers.put("cx", "whois.nic.cx");
        servers.put("cy", "whois.ripe.net");
        servers.put("cz", "whois.nic.cz");
        servers.put("de", "whois.denic.de");
        servers.put("dk", "whois.dk-hostmaster.dk");
        servers.put("dm", "whois.nic.dm");
        servers.put("do", "whois.nic.do");
        servers.put("dz", "whois.ripe.net");
        servers.put("ee", "whois.eenet.ee");
        servers.put("eg", "whois.ripe.net");
        servers.put("es", "whois.ripe.net");
        servers.put("eu", "whois.eu");
        servers.put("fi", "whois.ficora.fi");
        servers.put("fj", "whois.usp.ac.fj");
        servers.put("fo", "whois.ripe.net");
        servers.put("fr", "whois.nic.fr");
        servers.put("ga", "whois.ripe.net");
        servers.put("gb", "whois.ripe.net");
        servers.put("gd", "whois.adamsnames.com");
        servers.put("ge", "whois.ripe.net");
        servers.put("gf", "whois.nplus.gf");
        servers.put("gg", "whois.channelisles.net");
        servers.put("gi", "whois2.afilias-grs.net");
        servers.put("gl", "whois.ripe.net");
        servers.put("gm", "whois.ripe.net");
        servers.put("gr", "whois.ripe.net");
        servers.put("gs", "whois.nic.gs");
        servers.put("gy", "whois.registry.gy");
        servers.put("hk", "whois.hkirc.hk");
        servers.put("hm", "whois.nic.hm");
        servers.put("hn", "whois2.afilias-grs.net");
        servers.put("hr", "whois.ripe.net");
        servers.put("hu", "whois.nic.hu");
        servers.put("id", "whois.idnic.net.id");
        servers.put("ie", "whois.domainregistry.ie");
        servers.put("il", "whois.isoc.org.il");
        servers.put("in", "whois.inregistry.net");
        servers.put("io", "whois.nic.io");
        servers.put("ir", "whois.nic.ir");
        servers.put("is", "whois.isnet.is");
        servers.put("it", "whois.nic.it");
        servers.put("je", "whois.channelisles.net");
        servers.put("jo", "whois.ripe.net");
        servers.put("jp", "whois.jprs.jp");
        servers.put("ke", "whois.kenic.or.ke");
        servers.put("kg", "whois.domain.kg");
        servers.put("kh", "whois.knnic.net.kh");
        servers.put("ki", "whois.nic.ki");
        servers.put("kp", "whois.kcce.kp");
        servers.put("kr", "whois.nic.or.kr");
        servers.put("kz", "whois.nic.kz");
        servers.put("la", "whois.nic.la");
        servers.put("li", "whois.nic.li");
        servers.put("lk", "whois.nic.lk");
        servers.put("lt", "whois.domreg.lt");
        servers.put("lu", "whois.dns.lu");
        servers.put("lv", "whois.nic.lv");
        servers.put("ly", "whois.nic.ly");
        servers.put("ma", "whois.iam.net.ma");
        servers.put("md", "whois.nic.md");
        servers.put("me", "whois.nic.me");
        servers.put("mg", "whois.nic.mg");
        servers.put("mk", "whois.ripe.net");
        servers.put("mm", "whois.nic.mm");
        servers.put("mn", "whois.nic.mn");
        servers.put("ms", "whois.adamsnames.tc");
        servers.put("mt", "whois.ripe.net");
        servers.put("mu", "whois.nic.mu");
        servers.put("mx", "whois.nic.mx");
        servers.put("my", "whois.mynic.net.my");
        servers.put("na", "whois.na-nic.com.na");
        servers.put("ng", "whois.rg.net");
        servers.put("nl", "whois.domain-registry.nl");
        servers.put("no", "whois.norid.no");
        servers.put("nu", "whois.nic.nu");
        servers.put("nz", "whois.srs.net.nz");
        servers.put("pe", "whois.nic.pe");
        servers.put("pk", "whois.pknic.net.pk");
        servers.put("pl", "whois.dns.pl");
        servers.put("pm", "whois.nic.pm");
        servers.put("pr", "whois.uprr.pr");
        servers.put("pt", "whois.dns.pt");
        servers.put("pw", "whois.nic.pw");
        servers.put("re", "whois.nic.re");
        servers.put("ro", "whois.rotld.ro");
        servers.put("ru", "whois.ripn.net");
        servers.put("sa", "whois.nic.net.sa");
        servers.put("sb", "whois.nic.net.sb");
        servers.put("sc", "whois2.afilias-grs.net");
        servers.put("se", "whois.iis.se");
        servers.put("sg", "whois.nic.net.sg");
        servers.put("sh", "whois.nic.sh");
        servers.put("si", "whois.arnes.si");
        servers.put("sj", "whois.ripe.net");
        servers.put("sk", "whois.ripe.net");
        servers.put("sm", "whois.ripe.net");
        servers.put("so", "whois.nic.so");
        servers.put("sr", "whois.register.sr");
        servers.put("st", "whois.nic.st");
        servers.put("su", "whois.ripn.net");
        servers.put("tc", "whois.adamsnames.tc");
        servers.put("tf", "whois.nic.tf");
        servers.put("th", "whois.thnic.co.th");
        servers.put("tj", "whois.nic.tj");
        servers.put("tk", "whois.dot.tk");
        servers.put("tl", "whois.nic.tl");
        servers.put("tm", "whois.nic.tm");
        servers.put("tn", "whois.ripe.net");
        servers.put("to", "whois.tonic.to");
        servers.put("tr", "whois.nic.tr");
        servers.put("tv", "tvwhois.verisign-grs.com");
        servers.put("tw", "whois.twnic.net.tw");
        servers.put("ua", "whois.net.ua");
        servers.put("ug", "whois.co.ug");
        servers.put("uk", "whois.nic.uk");
        servers.put("us", "whois.nic.us");
        servers.put("uy", "www.rau.edu.uy");
        servers.put("uz", "whois.cctld.uz");
        servers.put("va", "whois.ripe.net");
        servers.put("ve", "whois.nic.ve");
        servers.put("vg", "whois.adamsnames.tc");
        servers.put("wf", "whois.nic.wf");
        servers.put("ws", "whois.website.ws");
        servers.put("yt", "whois.nic.yt");
        servers.put("yu", "whois.ripe.net");

        // academic second-level domains
        servers.put("ac.uk", "whois.ja.net");
        servers.put("ac.za", "whois.ac.za");

        // other second-level domains
        servers.put("asn.au", "whois.ausregistry.net.au");
        servers.put("br.com", "whois.centralnic.net");
        servers.put("cn.com", "whois.centralnic.net");
        servers.put("com.au", "whois.ausregistry.net.au");
        servers.put("de.com", "whois.centralnic.net");
        servers.put("edu.cn", "whois.edu.cn");
        servers.put("eu.com", "whois.centralnic.net");
        servers.put("eu.org", "whois.eu.org");
        servers.put("fed.us", "whois.nic.gov");
        servers.put("gb.com", "whois.nomination.net");
        servers.put("gb.net", "whois.nomination.net");
        servers.put("gov.uk", "whois.ja.net");
        servers.put("hu.com", "whois.centralnic.net");
        servers.put("id.au", "whois.ausregistry.net.au");
        servers.put("jpn.com", "whois.centralnic.net");
        servers.put("net.au", "whois.ausregistry.net.au");
        servers.put("no.com", "whois.centralnic.net");
        servers.put("org.au", "whois.ausregistry.net.au");
        // This value carries a port after the colon. getInfo splits it into the host
        // "whois.org.za" and port 4321 instead of using the default port.
        servers.put("org.za", "whois.org.za:4321");
        servers.put("qc.com", "whois.centralnic.net");
        servers.put("ru.com", "whois.centralnic.net");
        servers.put("sa.com", "whois.centralnic.net");
        servers.put("se.com", "whois.centralnic.net");
        servers.put("se.net", "whois.centralnic.net");
        servers.put("uk.com", "whois.centralnic.net");
        servers.put("uk.net", "whois.centralnic.net");
        servers.put("us.com", "whois.centralnic.net");
        servers.put("uy.com", "whois.centralnic.net");
        servers.put("web.com", "whois.centralnic.net");
        servers.put("za.com", "whois.centralnic.net");

        // Chinese second-level keys all point to one host. "edu.cn" above has its own host, and
        // any other name under "cn" falls back to the plain "cn" entry.
        servers.put("net.cn", "whois.cnnic.net.cn");
        servers.put("bj.cn", "whois.cnnic.net.cn");
        servers.put("sh.cn", "whois.cnnic.net.cn");
        servers.put("tj.cn", "whois.cnnic.net.cn");
        servers.put("cq.cn", "whois.cnnic.net.cn");
        servers.put("he.cn", "whois.cnnic.net.cn");
        servers.put("sx.cn", "whois.cnnic.net.cn");
        servers.put("nm.cn", "whois.cnnic.net.cn");
        servers.put("ln.cn", "whois.cnnic.net.cn");
        servers.put("jl.cn", "whois.cnnic.net.cn");
        servers.put("hl.cn", "whois.cnnic.net.cn");
        servers.put("js.cn", "whois.cnnic.net.cn");
        servers.put("zj.cn", "whois.cnnic.net.cn");
        servers.put("ah.cn", "whois.cnnic.net.cn");
        servers.put("fj.cn", "whois.cnnic.net.cn");
        servers.put("jx.cn", "whois.cnnic.net.cn");
        servers.put("sd.cn", "whois.cnnic.net.cn");
        servers.put("ha.cn", "whois.cnnic.net.cn");
        servers.put("hb.cn", "whois.cnnic.net.cn");
        servers.put("hn.cn", "whois.cnnic.net.cn");
        servers.put("gd.cn", "whois.cnnic.net.cn");
        servers.put("gx.cn", "whois.cnnic.net.cn");
        servers.put("hi.cn", "whois.cnnic.net.cn");
        servers.put("sc.cn", "whois.cnnic.net.cn");
        servers.put("gz.cn", "whois.cnnic.net.cn");
        servers.put("yn.cn", "whois.cnnic.net.cn");
        servers.put("xz.cn", "whois.cnnic.net.cn");
        servers.put("sn.cn", "whois.cnnic.net.cn");
        servers.put("gs.cn", "whois.cnnic.net.cn");
        servers.put("qh.cn", "whois.cnnic.net.cn");
        servers.put("nx.cn", "whois.cnnic.net.cn");
        servers.put("xj.cn", "whois.cnnic.net.cn");
        servers.put("tw.cn", "whois.cnnic.net.cn");
        servers.put("hk.cn", "whois.cnnic.net.cn");
        servers.put("mo.cn", "whois.cnnic.net.cn");
        servers.put("net.th", "whois.thnic.net");
        servers.put("com.tw", "whois.twnic.net");
        servers.put("idv.tw", "whois.twnic.net");
        servers.put("edu.tw", "whois.twnic.net");
        servers.put("net.tw", "whois.twnic.net");
        servers.put("net.br", "whois.registro.br");
        servers.put("com.br", "whois.registro.br");
        servers.put("gov.br", "whois.registro.br");
        
    }

    /**
     * Returns the raw WHOIS reply for domainName, or null when it cannot be obtained. A fresh
     * WhoisClient is opened and closed on every call, so no connection state is shared between
     * calls.
     */
    public String getInfo(String domainName){
        String ret = null;
        
        // Stops before the suffix search, which would otherwise run on an empty string and call
        // isEmpty on null.
        if((domainName == null) || domainName.isEmpty()){
            return null;
        }

        String server = getWhoisServer(domainName);
        // getWhoisServer signals "no matching suffix" with an empty string, never null, so this
        // check is enough to skip the network step.
        if(server.isEmpty()){
            return null;
        }

        WhoisClient whois = new WhoisClient();
        try { 
            // WhoisClient connects on its default WHOIS port 43, or on the port given after the
            // host as "host:port".
            int colon = server.indexOf(':');
            // The colon must come after at least one host character. For "whois.org.za:4321",
            // colon is 12, giving the host "whois.org.za" and the port 4321.
            if (colon > 0) {
                whois.connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
            } else {
                whois.connect(server);
            }
            // Sends the domain name exactly as given and reads the whole reply into one string.
            // The false flag selects the plain query form.
            ret = whois.query(false, domainName);
            // For .jp names the reply, read in the default charset, is turned back into its bytes
            // and decoded as ISO-2022-JP. If that charset is unsupported,
            // UnsupportedEncodingException is thrown. It is an IOException, so the result becomes
            // null.
            if(domainName.endsWith(".jp")){
                ret = new String(ret.getBytes(), "ISO-2022-JP");
            }

        }catch(IOException e ){
            // A failed connect, read or charset conversion is reported only as a null result. The
            // exception itself is dropped.
            ret = null;
        }finally{
            // Runs on success and failure alike so the socket is released. An error while
            // disconnecting is ignored, leaving the already chosen result unchanged.
            try { 
                whois.disconnect(); 
            }catch(IOException e ){
            }
        }
        
        return ret;
    }

    /**
     * Returns the server for the longest key that is a whole-label suffix of domainName, or ""
     * when no key fits.
     */
    private String getWhoisServer(String domainName){
        // Stays "" when no key matches, which getInfo treats as "no server".
        String retServer = "";
        // Tracks the key behind retServer so that only a strictly longer matching key can replace
        // it. This makes the result the same whatever order the HashMap yields its keys in, since
        // two different keys of equal length cannot both end the same name.
        String matchedKey = "";
        int pos = -1;
        Set<String> keys = servers.keySet();
        
        // Every key is tested; the loop does not stop at the first hit, because a longer suffix
        // may come later in iteration.
        for(String key : keys){
            pos = -1;
            // The last occurrence of a key that ends the name must start at length minus key
            // length, so comparing pos with that value tests "is a suffix". For example, with
            // "example.ac.uk" (length 13), "uk" is at 11 = 13-2 and "ac.uk" is at 8 = 13-5.
            pos = domainName.lastIndexOf(key);
            // the key must be a whole label suffix, not just trailing characters
            if(((pos != -1)  & (domainName.length() - key.length() == pos))
                    && (pos == 0 || domainName.charAt(pos - 1) == '.') && key.length() > matchedKey.length()){
                retServer = (String)servers.get(key);
                matchedKey = key;
            }
        }
        
        return retServer;
        
    }
    

}
