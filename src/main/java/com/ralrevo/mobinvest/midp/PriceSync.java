package com.ralrevo.mobinvest.midp;

import com.ralrevo.midp.MainCanvas;
import com.ralrevo.midp.JnvMIDlet;
import com.ralrevo.midp.DelimitedText;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.LoadingScreen;
import unnamed.GzipInputStream;

public final class PriceSync
{
    private static Hashtable stocks;
    private static Object[] sortedStocks;
    private static Sorter comparator;
    private static String lastUpdated = "";
    private static boolean online = false;
    private static boolean firstRun = false;
    private static int currentIndex;
    private static boolean stopRequested = false;

    private static Vector serverHosts = new Vector();
    private static int serverIndex = 0;

	public static Tally bothStats = new Tally();
	public static Tally hoStats = new Tally();
	public static Tally haStats = new Tally();

    private static int requestCount = 0;
    private static long lastFetchTime;
    private static Object[] cachedResult = new Object[1];
    
    public static void init()
    {
        if (stocks != null)
        {
            // Already initialized
            return;
        }
        
        stocks = new Hashtable();
        loadPrices();

        boolean migrated = false;
        if (firstRun)
        {
            migrated = migrateOldPrices();
        }
        
        LoadingScreen.progressFraction = 0.6f;
        JnvMIDlet.getMainScreen().repaint();
        
        loadHistoricalPrices();
        loadMarketStats();

        LoadingScreen.progressFraction = 0.8f;
        JnvMIDlet.getMainScreen().repaint();
        
        if (firstRun && ! migrated)
        {
            // Seed prices for a fresh install
            try
            {
                String vnx30Prices =
                    /*0*/"19/09/08|DTC|Ha|97|6.7|7800|103.7|103.7|90.3||0|0||3900|5100|7800|0|0.0|PS|3900|103.7|700|100|500|98|||||||90.3|103.7\n" +
                    /*1*/"19/09/08|HAI|Ha|26|1.8|400|27.8|27.8|24.2||0|0||8600|11900|8600|0|0.0|PS|8600|27.8|300|26.1|3000|26|||||||27.8|27.8\n" +
                    /*2*/"19/09/08|HoSE|||19.78|25527560|439.06|||||||0|0|25527560|0|0.0|PS||||||||||||||\n" +
                    /*3*/"19/09/08|HAP|Ho|24.1|1.2|118590|25.3|25.3|22.9|00||266||64790|67990|118590|0|0.0|PS|64790|25.3|1000|25.2|2200|25|0||0||0||25.2|25.3\n" +
                    /*4*/"19/09/08|COM|Ho|32.3|1.6|11410|33.9|33.9|30.7|240||414||1250|2770|11410|0|0.0|PS|1250|32.6|1420|32.3|100|31|0||0||0||30.7|33.9\n" +
                    /*5*/"19/09/08|S91|Ha|17.2|1.2|7900|18.4|18.4|16||0|0||6700|9700|7900|0|0.0|PS|6700|18.4|1000|18.2|2000|17.3|||||||16|18.4\n" +
                    /*6*/"19/09/08|VBH|Ha|17.7|1.1|3000|18.8|18.9|16.5||0|0||-200|-300|3000|0|0.0|PS|100|17.6|100|17.5|100|16.6|300|18.8|300|18.9|||16.5|18.9\n" +
                    /*7*/"19/09/08|HSC|Ha|183.4||||196.2|170.6||0|0||0|0|0|0|0.0|PS||||||||||||||\n" +
                    /*8*/"19/09/08|TLC|Ha|8.7|0.6|660400|9.3|9.3|8.1||0|0||31500|67200|660400|0|0.0|PS|31500|9.3|12600|9.2|23100|9.1|||||||8.1|9.3\n" +
                    /*9*/"19/09/08|SGT|Ho|31.8|1.5|144670|33.3|33.3|30.3|13470||1,868||83320|86320|144670|0|0.0|PS|83320|33.3|1000|32.5|2000|32|0||0||0||31.5|33.3\n" +
                    /*10*/"19/09/08|HaSTC|||9.66|11649900|145.74|||||||0|0|11649900|0|0.0|PS||||||||||||||\n" +
                    /*11*/"19/09/08|ILC|Ha|22.7|1.5|29200|24.2|24.2|21.2||0|0||34300|36900|34300|0|0.0|PS|34300|24.2|100|24.1|2500|24|||||||21.2|24.2\n" +
                    /*12*/"19/09/08|SJ1|Ho|16.3|0.8|790|17.1|17.1|15.5|00||122||390|7520|5330|0|0.0|PS|390|17.1|5330|16.3|1800|15.5|0||0||0||16.3|17.1\n" +
                    /*13*/"19/09/08|NTL|Ho|53|2.5|181610|55.5|55.5|50.5|55990||600||44400|49410|181610|0|0.0|PS|44400|55.5|3010|54.5|2000|54|0||0||0||54.5|55.5\n" +
                    "PS\n" +
                    "both|300|0|11|2|0|0|1\n" +
                    "Ho|159|0|4|1|0|0|0\n" +
                    "Ha|141|0|7|1|0|0|1\n";

                DelimitedText scanner = DelimitedText.create(vnx30Prices, '\n');
                PriceLoader loader = new PriceLoader();
                while (scanner.hasMore())
                {
                    String line = scanner.nextToken();
                    loader.load(line);
                }
            }
            catch (Throwable e)
            {
            	e.printStackTrace();
            }
            
            MainCanvas.status = null;
        }

        LoadingScreen.progressFraction = 1.0f;
        JnvMIDlet.getMainScreen().repaint();
    }

    private static void loadPrices()
    {
        try
        {
            RecordStore store;

            try
            {
                store = RecordStore.openRecordStore("instantprices3", false);
            }
            catch (RecordStoreNotFoundException e)
            {
                firstRun = true;

                // Create an empty store
                store = RecordStore.openRecordStore("instantprices3", true);
                store.closeRecordStore();
                return;
            }

            // XXX Got to check if the sequence of records is maintained
            RecordEnumeration iter = store.enumerateRecords(null, null, false);
            while (iter.hasNextElement())
            {
                byte[] rec = iter.nextRecord();
                String line = new String(rec);
                DelimitedText st = DelimitedText.reuse(line, '|');

                Position stock = QuoteModel.create();
                stock.recordId = st.nextInt();
                stock.note = st.nextToken();
                stock.symbol = st.nextToken();
                stock.loadDetails(st, true, true);
                stocks.put(stock.symbol, stock);

                lastUpdated = stock.getNote();
            }

            store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
        }
    }

    private static boolean migrateOldPrices()
    {
        try
        {
            RecordStore store;

            try
            {
                store = RecordStore.openRecordStore("instantprices", false);
            }
            catch (RecordStoreNotFoundException e)
            {
                return false;
            }

            // XXX Got to check if the sequence of records is maintained
            RecordEnumeration iter = store.enumerateRecords(null, null, false);
            RecordStore newStore = RecordStore.openRecordStore("instantprices3", true);

            while (iter.hasNextElement())
            {
                byte[] rec = iter.nextRecord();
                String line = new String(rec);
                DelimitedText st = DelimitedText.reuse(line, '|');

                Position stock = QuoteModel.create();
                QuoteModel.reset(stock);
                stock.recordId = st.nextInt();
                String oldRecord = st.remainder();
                stock.note = st.nextToken();
                stock.symbol = st.nextToken();
                stock.load(st);
                stocks.put(stock.symbol, stock);

                lastUpdated = stock.getNote();

                // Transfer to new store
                saveStockRecord(stock.symbol, oldRecord, newStore, true);
            }

            store.closeRecordStore();
            RecordStore.deleteRecordStore("instantprices");
            firstRun = false;
            return true;
        }
        catch (RecordStoreException e)
        {
        	return false;
        }
    }

    public static void loadHistory(Position stock)
    {
        try
        {
            stock.details.clearQuotes();
            RecordStore store = RecordStore.openRecordStore("historicalprices", false);
            int n = stock.records.size();

            for (int i = 0; i < n; i++)
            {
                Trade quote = new Trade();
                quote.id = ((Integer) stock.records.elementAt(i)).intValue();

                byte[] rec = store.getRecord(quote.id);
                String line = new String(rec);

                DelimitedText st = DelimitedText.create(line, '|');
                st.nextInt(); // Skip internal ID
                st.nextToken(); // Ignore symbol
                quote.date = st.nextToken();
                quote.unitPrice = st.nextFloat();
                quote.amount = st.nextFloat();
                quote.volume = st.nextInt();
                quote.setText(st.nextToken());
                stock.details.addQuote(quote);
            }

            store.closeRecordStore();
        }
        catch (RecordStoreNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreFullException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreNotOpenException e)
        {
            e.printStackTrace();
        }
        catch (InvalidRecordIDException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

	private static void loadMarketStats()
	{
		try
		{
			RecordStore store;

			try
			{
				store = RecordStore.openRecordStore("marketstats", false);
			}
			catch (RecordStoreNotFoundException e)
			{
				// Create an empty store
				store = RecordStore.openRecordStore("marketstats", true);
				store.closeRecordStore();
				return;
			}

			// XXX Check if the sequence of records is maintained
			RecordEnumeration iter = store.enumerateRecords(null, null, false);
			while (iter.hasNextElement())
			{
				byte[] rec = iter.nextRecord();
				String line = new String(rec);
                DelimitedText st = DelimitedText.reuse(line, '|');
                int recordId = st.nextInt();
                Tally stats = parseStats(st);
				if (stats != null)
				{
                    stats.recordId = recordId;
				}
			}

			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}
	}

    private static void loadHistoricalPrices()
    {
        try
        {
            RecordStore store;

            try
            {
                store = RecordStore.openRecordStore("historicalprices", false);
            }
            catch (RecordStoreNotFoundException e)
            {
                // Create an empty store
                store = RecordStore.openRecordStore("historicalprices", true);
                store.closeRecordStore();
                return;
            }

            // XXX Got to check if the sequence of records is maintained
            RecordEnumeration iter = store.enumerateRecords(null, null, false);
            while (iter.hasNextElement())
            {
                byte[] rec = iter.nextRecord();
                String line = new String(rec);
                DelimitedText st = DelimitedText.reuse(line, '|');

                int recordId = st.nextInt();
                String symbol = st.nextToken();
                Position stock = (Position) stocks.get(symbol);
                if (stock != null)
                {
                    stock.records.addElement(new Integer(recordId));
                }
            }

            store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
        }
    }

    public static void startRefresh()
    {
        stopRequested = false;
        JnvMIDlet.getInstance().addTask(new PriceUpdateTask(false));
    }

    public static void stopRefresh()
    {
        stopRequested = true;
    }

    public static void startUpdate()
    {
        stopRequested = false;
        JnvMIDlet.getInstance().addTask(new ConnectionTask(true));
    }

    static void listenServer() throws IOException
    {
        HttpConnection conn = null;
        DataInputStream dis = null;

        try
        {
            conn = openConnection("mobinvestConnect", null);
            dis = conn.openDataInputStream();
            MainCanvas.status = "Listening";
            int ch = dis.read();
            StringBuffer sb = new StringBuffer();
            String command = null;
            
            int dots = 0;
            while (ch > -1 && !stopRequested)
            {
                char chr = (char) ch;
                if (chr == '\n')
                {
                    String line = sb.toString();
                    sb = new StringBuffer();

                    if (command == null)
                    {
                        command = line;
                    }
                    else if ("error".equals(command))
                    {
                        handleError(line);
                    }
                    else
                    {
                        if (dots == 0)
                        {
                            MainCanvas.status = "Updating.";
                        }
                        else if (dots == 1)
                        {
                            MainCanvas.status = "Updating..";
                        }
                        else if (dots == 2)
                        {
                            MainCanvas.status = "Updating...";
                        }
                        
                        dots++;
                        if (dots > 2)
                        {
                            dots = 0;
                        }
                        
                        parseStock(line);
                        JnvMIDlet.getMainScreen().repaint();
                    }
                }
                else
                {
                    sb.append(chr);
                }

                MainCanvas.status = "Listening";
                
                // Poll until data arrives or a stop is requested
                while (dis.available() <= 0 && !stopRequested)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (!stopRequested)
                {
                    ch = dis.read();
                }
            }
        }
        catch (IOException e)
        {
        }
        catch (AccessException e)
        {
        }
        finally
        {
            if (dis != null)
            {
                dis.close();
            }
            
            if (conn != null)
            {
                conn.close();
            }
        }
    }

    private static String buildUrl(String face, String parameters)
    {
        StringBuffer sb = new StringBuffer("http://");
        if (serverIndex >= serverHosts.size())
        {
            serverIndex = -2;
        }

        String url = serverIndex >= 0 && serverIndex < serverHosts.size() ?
                sb.append((String) serverHosts.elementAt(serverIndex)).toString() :
                (serverIndex == -1 ? sb.append("quotes.example").toString() :
                sb.append("quotes-backup.example").toString());

        url += "/stock.jnv?v=";
        
        url += "3.0.30" +
            "&userId=" + 
            JnvMIDlet.getInstance().getSetting(
                "user.id", "");

        url += "&action=" + face;

        if (parameters != null)
        {
            url += parameters;
        }
        
        return url;
    }

    private static HttpConnection openConnection(String face, String parameters) throws IOException, AccessException
    {
        String url = buildUrl(face, parameters);
        MainCanvas.status = "GPRS/WLan";
        JnvMIDlet.getMainScreen().repaint();
        HttpConnection conn;
        
        try
        {
            conn = (HttpConnection) Connector.open(url);
            MainCanvas.status = "Server" + serverIndex;
            JnvMIDlet.getMainScreen().repaint();
        }
        catch (SecurityException e)
        {
            // no permission
            throw new AccessException("SecurityException: " + e.getMessage());
        }
        catch (IOException e)
        {
            // Try the next server
            serverIndex++;
            url = buildUrl(face, parameters);
            
            try
            {
                conn = (HttpConnection) Connector.open(url);
                MainCanvas.status = "Server" + serverIndex;
                JnvMIDlet.getMainScreen().repaint();
            }
            catch (SecurityException e1)
            {
                // no permission
                throw new AccessException("SecurityException: " + e1.getMessage());
            }
        }
        
        return conn;
    }

    public static DelimitedText request(String face, String parameters) throws IOException, AccessException, FeedException
    {
        if (++requestCount > 5)
        {
            throw new FeedException("Server askes too many.");
        }

        HttpConnection conn = null;
        InputStream is = null;
        DelimitedText dialogBox = null;
        boolean commandExecuted = false;

        try
        {
            conn = openConnection(face, parameters);
            
            is = conn.openInputStream();

            is = new GzipInputStream(is);
            
            Reader reader = new InputStreamReader(is);
            char[] buffer = new char[256];
            int count = reader.read(buffer);
            StringBuffer sb = new StringBuffer();
            while (count > -1)
            {
                sb.append(buffer, 0, count);
                count = reader.read(buffer);
            }

            dialogBox = DelimitedText.create(sb.toString(), '\n');
            String dialogType = dialogBox.nextToken();

            if ("request".equals(dialogType))
            {
                commandExecuted = true;
            }
            else if ("answer".equals(dialogType))
            {
                requestCount = 0;
                return dialogBox;
            }
            else if ("error".equals(dialogType))
            {
                // Talk with user
                String error = null;
                if (dialogBox.hasMore())
                {
                    error = dialogBox.nextToken();
                }
                
                handleError(error);
            }
            else
            {
                throw new IOException("Unexpected server's response: " + dialogType);
            }
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }

            if (conn != null)
            {
                conn.close();
            }
        }

        if (commandExecuted)
        {
            // Run the server's command, then repeat the request
            handleCommand(dialogBox);
            return request(face, parameters);
        }

        return null;
    }

    private static void streamRequest(String face, String parameters, PriceLoader formatter) throws IOException, AccessException
    {
        if (++requestCount > 5)
        {
            throw new IOException("Server askes too many.");
        }

        HttpConnection conn = null;
        InputStream is = null;
        boolean commandExecuted = false;

        int readState = 0;

        StringBuffer sb = new StringBuffer();
        StringBuffer errorSb = new StringBuffer();

        try
        {
            conn = openConnection(face, parameters);
            
            is = conn.openInputStream();
            is = new GzipInputStream(is);
            
            InputStreamReader reader = new InputStreamReader(is);
            int ch = 0;
            String command = null;
            
            // The first line names the response type, the following lines carry its content
            while (ch != -1)
            {
                ch = reader.read();
                sb.setLength(0);

                while (ch != -1)
                {
                    char chr = (char) ch;
                    if (chr == '\n') break;
                    else sb.append(chr);

                    ch = reader.read();
                }
                    
                if (command == null)
                {
                    command = sb.toString();
                }

                if ("request".equals(command))
                {
                    if (readState == 0)
                    {
                        readState = 1;
                        commandExecuted = true;
                        errorSb = new StringBuffer();
                    }
                    else
                    {
                        if (errorSb.length() > 0) errorSb.append('\n');
                        errorSb.append(sb);
                    }
                }
                else if ("answer".equals(command))
                {
                    requestCount = 0;

                    if (readState == 0)
                    {
                        // Command line
                        readState = 1;
                    }
                    else
                    {
                        formatter.load(sb.toString());
                    }
                }
                else if ("error".equals(command))
                {
                    if (readState == 0)
                    {
                        // Command line
                        readState = 1;
                    }
                    else
                    {
                        String error = sb.toString();
                        handleError(error);
                    }
                }
                else
                {
                    throw new IOException("Unexpected server's response: " + command);
                }
            }
        }
        finally
        {
            if (is != null)
            {
                is.close();
            }

            if (conn != null)
            {
                conn.close();
            }
        }

        if (commandExecuted)
        {
            handleCommand(DelimitedText.create(errorSb.toString(), '\n'));
            streamRequest(face, parameters, formatter);
            return;
        }

        Position hoSE = getStock("HoSE");
        String note = hoSE.getNote();
        if (note == null || "".equals(note))
        {
            lastUpdated = new Date().toString();
            lastUpdated = lastUpdated.substring(11, 19);
        }
        else lastUpdated = note;
    }
    
    private static void handleError(String error) throws IOException
    {
        if (error == null)
        {
            error = "Unknown error";
        }
        
        if ("credit.empty".equals(error))
        {
            error = "Tai khoan khong co tien. Vui long nap them tien, bang cach send sms den 8727 (15000d/5ngay), hoac 8527 (5000d/1ngay). Noi dung cua sms phai la \"" + "SOM" + "\". Xin cam on.";
        }
        
        JnvMIDlet.getMainScreen().showPrompt(error, null);
        throw new IOException("Server returns error: " + error);
    }
    
    private static void handleCommand(DelimitedText commandLine) throws IOException, AccessException
    {
        if (! commandLine.hasMore()) return;
        String command = commandLine.nextToken();
        
        if ("setProperty".equals(command))
        {
            if (! commandLine.hasMore()) return; 
            String key = commandLine.nextToken();
            if (! commandLine.hasMore()) return; 
            String value = commandLine.nextToken();
            
            try
            {
                JnvMIDlet.getInstance().setSetting(key, value);
            }
            catch (RecordStoreFullException e)
            {
                e.printStackTrace();
            }
            catch (RecordStoreNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (RecordStoreException e)
            {
                e.printStackTrace();
            }
        }
        else if ("getProperty".equals(command))
        {
            if (! commandLine.hasMore()) return; 
            String key = commandLine.nextToken();
            String value = JnvMIDlet.getInstance().getSetting(key, "");
            
            HttpConnection conn = openConnection("getPropertyReply", "&name=" + key + "&value=" + value);
            conn.openDataInputStream();
            conn.close();
        }
        else if ("showMessage".equals(command))
        {
            if (! commandLine.hasMore()) return; 
            String id = commandLine.nextToken();
            Message message = MessageStore.addMessage(id);
            JnvMIDlet.getMainScreen().showPrompt(message.body, null);
        }
        else if ("deleteMessage".equals(command))
        {
            if (! commandLine.hasMore()) return; 
            while (commandLine.hasMore())
            {
                String id = commandLine.nextToken();
                MessageStore.deleteMessages(id);
            }
        }
        else if ("systemInspect".equals(command))
        {
            sendSystemInfo();
        }
    }

    private static boolean sendSystemInfo() throws IOException, AccessException
    {
        String parameters;
        try
        {
            MainCanvas screen = JnvMIDlet.getMainScreen();
            parameters = "&screenWidth=" + screen.getWidth();
            parameters += "&screenHeight=" + screen.getHeight();
            Font font = Font.getDefaultFont();
            parameters += "&fontWidth=" + font.stringWidth("A");
            parameters += "&fontHeight=" + font.getHeight();
            parameters += "&RMS.sizeAvail=" + Mobinvest.getStoreSizeInfo();
            parameters += "&j2me.platform=" + getSystemProperty("microedition.platform");
            parameters += "&j2me.configuration=" + getSystemProperty("microedition.configuration");
            parameters += "&j2me.profiles=" + getSystemProperty("microedition.profiles");
            String phoneNumber = JnvMIDlet.getInstance().getSetting(
                    "user.pass", "");
            parameters += "&passNumber=" + phoneNumber;
            try
            {
                parameters += "&memFree=" + Runtime.getRuntime().freeMemory();
                parameters += "&memTotal=" + Runtime.getRuntime().totalMemory();
            }
            catch (Throwable t)
            {
                parameters += "&memTotal=" + t.getClass().getName();
            }
        }
        catch (Throwable t)
        {
            parameters = "&error=" + t.getClass().getName();
        }
        
        HttpConnection conn = openConnection("register", parameters);
        DataInputStream dis = conn.openDataInputStream();
        
        Reader reader = new InputStreamReader(dis);
        char[] buffer = new char[256];
        int count = reader.read(buffer);
        StringBuffer sb = new StringBuffer();
        while (count > -1)
        {
            sb.append(buffer, 0, count);
            count = reader.read(buffer);
        }

        conn.close();
        return "registered".equals(sb.toString());
    }

    private static String getSystemProperty(String key)
    {
        try
        {
            return System.getProperty(key);
        }
        catch (Throwable e)
        {
            return e.getClass().getName();
        }
    }

    static void saveRecord(String line, RecordStore store)
	{
        DelimitedText st = DelimitedText.reuse(line, '|');
        Tally stats = parseStats(st);

		if (stats != null)
		{
			try
			{
				if (stats.recordId > 0)
				{
					store.deleteRecord(stats.recordId);
				}

				stats.recordId = store.getNextRecordID();
				byte[] buffer = (stats.recordId + "|" + line).getBytes();
				store.addRecord(buffer, 0, buffer.length);
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static Tally parseStats(DelimitedText st)
	{
		String market = st.nextToken();
		if ("both".equals(market))
		{
			readStats(st, bothStats.buckets);
			return bothStats;
		}
		else if ("Ho".equals(market))
		{
			readStats(st, hoStats.buckets);
			return hoStats;
		}
		else if ("Ha".equals(market))
		{
			readStats(st, haStats.buckets);
			return haStats;
		}
		
		return null;
	}

	private static void readStats(DelimitedText st, int[] priceSteps)
	{
		priceSteps[0] = st.nextInt();
		priceSteps[1] = st.nextInt();
		priceSteps[2] = st.nextInt();
		priceSteps[3] = st.nextInt();
		priceSteps[4] = st.nextInt();
		priceSteps[5] = st.nextInt();
		priceSteps[6] = st.nextInt();
	}

	static Position parseStock(String line)
	{
        DelimitedText st = DelimitedText.reuse(line, '|');

        String note = st.nextToken();
        String symbol = st.nextToken();
        Position stock = (Position) stocks.get(symbol);

        if (stock == null)
        {
            stock = QuoteModel.create();
            stock.symbol = symbol;
            stocks.put(stock.symbol, stock);
        }
        else if (note != null && ! "".equals(note) && note.equals(stock.getNote()))
        {
        	// No update
        	return null;
        }

        stock.note = note;
        stock.loadDetails(st, true, true);
        return stock;
	}

    public static Object[] fetchStock(String symbol)
    {
    	// Reuse the cached result for the same symbol within a minute
    	boolean needToReload = true;
    	
        long ts = System.currentTimeMillis();
        if ((ts - lastFetchTime) < 60000 &&
                (cachedResult[0] != null) &&
                (cachedResult[0] instanceof Position[])
        )
    	{
	        Position[] cachedStocks = (Position[]) cachedResult[0];
	        if (cachedStocks.length > 0 && 
	                cachedStocks[0] != null && 
	                cachedStocks[0].symbol.equals(symbol)
	        )
	        {
	        	needToReload = false;
	        }
    	}
    	
        if (needToReload)
        {
        	lastFetchTime = ts;
        	cachedResult[0] = null;
        	JnvMIDlet.getInstance().addTask(new ReplayTask(symbol));
        }
        
        return cachedResult;
    }

    static void saveStockRecord(String stockSymbol, String value, RecordStore store, boolean createNew)
            throws RecordStoreException
    {
        Position stock = (Position) stocks.get(stockSymbol);

        if (stock.recordId > 0 && ! createNew)
        {
            store.deleteRecord(stock.recordId);
        }
        
        int recordId = store.getNextRecordID();
        byte[] buffer = (recordId + "|" + value).getBytes();
        store.addRecord(buffer, 0, buffer.length);
        stock.recordId = recordId;
    }

    static void saveHistory(Position stock, RecordStore store) throws RecordStoreException
    {
        Trade quote = new Trade();
        quote.date = stock.getNote();
        quote.unitPrice = stock.cost;
        quote.amount = stock.gain;
        quote.volume = stock.quote.volume;
        quote.setText(stock.quote.getText());
        stock.save(quote, store);
    }

    public static void loadDetails(Position stock)
    {
        if (stock.details == null) QuoteModel.reset(stock);
    }

    public static Position getStock(String symbol)
    {
        Position stock = (Position) stocks.get(symbol);
        if (stock == null)
        {
            stock = QuoteModel.create();
            stock.symbol = symbol;
        }
        
        return stock;
    }

    public static Object[] getStocks()
    {
        if (sortedStocks != null) return sortedStocks;
        Vector v = new Vector();

        if (comparator == null)
        {
            comparator = new SymbolDescComparator();
        }

        Enumeration keys = stocks.keys();
        while (keys.hasMoreElements())
        {
            String symbol = (String) keys.nextElement();
            Position stock = (Position) stocks.get(symbol);
            insertSorted(v, stock);
        }

        sortedStocks = new Object[v.size()];
        v.copyInto(sortedStocks);
        return sortedStocks;
    }

    private static void insertSorted(Vector v, Position stock)
    {
        Position tempStock;
        boolean inserted = false;
        int i = 0;

        for (i = 0; i < v.size(); i++)
        {
            tempStock = (Position) v.elementAt(i);
            if (comparator.compare(stock, tempStock) > 0)
            {
                inserted = true;
                break;
            }
        }

        if (! inserted)
        {
            i = v.size();
        }

        v.insertElementAt(stock, i);
    }

    public static void setComparator(Sorter sorter)
    {
        sortedStocks = null;
        comparator = sorter;
    }

    public static String getStatusText()
    {
        if (online)
        {
            return "Online";
        }
        else
        {
            return "Last updated: " + lastUpdated;
        }
    }

    public static String getStatusLabel()
    {
        if (online)
        {
            return "Online";
        }
        else
        {
            return lastUpdated;
        }
    }

    public static void setIndex(int index)
    {
        currentIndex = index;
    }

    public static void nextIndex()
    {
        currentIndex++;
        if (currentIndex >= sortedStocks.length)
        {
            currentIndex = 0;
        }
    }

    public static void previousIndex()
    {
        currentIndex--;
        if (currentIndex < 0)
        {
            currentIndex = sortedStocks.length - 1;
        }
    }

    public static Position getCurrentStock()
    {
        return (Position) sortedStocks[currentIndex];
    }

    public static int indexOfStock(String symbol)
    {
        if (symbol == null || "".equals(symbol)) return -1;

        if (sortedStocks == null)
        {
            getStocks();
        }

        for (int i = 0; i < sortedStocks.length; i++)
        {
            Position stock = (Position) sortedStocks[i];
            if (symbol.equalsIgnoreCase(stock.symbol))
            {
                return i;
            }
        }

        return -1;
    }

    static void refreshAll() throws IOException, AccessException, RecordStoreException
    {
        sortedStocks = null;

        PriceLoader formatter = new PriceLoader();
        requestCount = 0;
        streamRequest("getQuotes3", null, formatter);
        formatter.close();
        Portfolio.clearCache();

        try
        {
            Manager.playTone(70, 500, 100);
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
    }

	static int getServerIndex()
	{
		return serverIndex;
	}

	static void setServerIndex(int serverIndex)
	{
		PriceSync.serverIndex = serverIndex;
	}

    static void setOnline(boolean online)
    {
        PriceSync.online = online;
    }

    static void resetRequestCount(int requestCount)
    {
        PriceSync.requestCount = 0;
    }

    static Object[] getCachedResult()
    {
        return cachedResult;
    }
}
