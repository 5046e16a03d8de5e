/*
 * Keeps one MINA NIO TCP connection to the host and port from HopeClient, passing traffic through
 * a logging filter, then the TcpCodecFactory codec, then a keep-alive filter. Connecting runs on a
 * background thread, started by flush at once or by setDeadline after a delay; both do nothing
 * while the connector is active. That thread stores the session and moves state from 102 to 103,
 * or back to 101 on failure. release sends the auth code and device id; heartbeats are sent only
 * once a parsed reply sets loggedIn. Repeated heartbeat timeouts tear the connection down and
 * schedule a reconnect.
 */
package app.net.client

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.hope.HopeClient
import app.net.NetConfig
import app.net.listener.MessageListener
import app.net.message.MessageKind
import app.net.message.Message2 as TcpMessage
import codec.hex.HexUtils
import codec.hex.MessageCipher
import codec.hex.MessageCodec
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.InetSocketAddress
import java.util.Date
import kotlin.math.floor
import net.valsarex.Session
import org.apache.mina.core.RuntimeIoException
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.filter.keepalive.KeepAliveFilter
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler
import org.apache.mina.filter.logging.LoggingFilter
import org.apache.mina.transport.socket.nio.NioSocketConnector
import org.json.JSONObject

class TcpClientImpl(private val context: Context) : Session
{
	private var serverAddress: InetSocketAddress? = null
	private var connector: NioSocketConnector? = null
	private var handler: ClientMessageHandler? = null
	private var callback: MessageListener? = null
	private var listener: ClientServiceListener? = null
	// Written by the connecting thread and by release, and read by setHandler, so it can change
	// while another thread is using it.
	private var session: IoSession? = null
	// The single connecting thread; each call to setDeadline or flush interrupts it and replaces
	// it.
	private var thread: Thread? = null

	// Counts heartbeat timeouts in a row; isResponse sets it back to zero.
	private var errorCount = 0
	private var lastTime = 0L
	// Gates getRequest, so no heartbeat is sent until a login reply has been parsed.
	private var loggedIn = false

	private val logTag = "Mina"
	private val loggerFilterName = "logger"
	private val codecFilterName = "codec"
	private val heartFilterName = "heart"

	private var authCode = ""
	// Set to 101 when stopped or failed, 102 while connecting and 103 once a session is held;
	// size() returns it.
	private var state = 101
	private var reconnectTime = 30_000L

	@SuppressLint("HardwareIds")
	private fun getAndroidId(context: Context): String
	{
		return try
		{
			Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
		}
		catch (e: Exception)
		{
			e.printStackTrace()
			""
		}
	}

	// Redraws the whole string until it holds at least two digits; with allNumber every character
	// is a digit, so for example length 16 passes on the first draw.
	private fun randomString(allNumber: Boolean, length: Int): String
	{
		val choice = if (allNumber) "1234567890" else "1234567890abcdefghijkmnpqrstuvwxyz"
		var strPassword = ""
		do
		{
			strPassword = ""
			var numCount = 0
			for (i in 0 until length)
			{
				// Math.random is in [0,1), so the floor falls in 0 to choice.length - 1.
				val numIndex = floor(Math.random() * choice.length).toInt()
				val ch = choice[numIndex]
				if ('0' <= ch && ch <= '9') numCount++
				strPassword += choice[numIndex]
			}
			if (numCount >= 2) break
		}
		while (true)
		return strPassword
	}

	private fun createKeepAliveFilter(): KeepAliveFilter
	{
		val factory = HeartbeatFactory()
		// With READER_IDLE, a heartbeat request is sent after 20 seconds in which nothing has been
		// read.
		val filter = KeepAliveFilter(factory, IdleStatus.READER_IDLE, HeartbeatTimeoutHandler())
		filter.setForwardEvent(true)
		filter.setRequestInterval(20) // send a heartbeat request every 20 seconds
		filter.setRequestTimeout(1) // on timeout, HeartbeatTimeoutHandler.keepAliveRequestTimedOut is invoked
		return filter
	}

	// opens a reader on the command output but never reads from it, so this always yields null
	private fun readWlanAddress(): String?
	{
		try
		{
			val process: Process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ")
			val ir = process.inputStream
			LineNumberReader(InputStreamReader(ir))
		}
		catch (e: IOException)
		{
			e.printStackTrace()
		}
		return null
	}

	private fun getSerialNumber(): String?
	{
		return Build.SERIAL
	}

	// Tries each source in turn, moving on when a value is null, empty or "unknown"; the last
	// fallback is 16 random digits, so the result can differ from one call to the next.
	private fun getDeviceId(): String
	{
		var id = getSerialNumber()
		if (id == null || id.isEmpty() || id == "unknown") id = readWlanAddress()
		if (id == null || id.isEmpty() || id == "unknown") id = getAndroidId(context)
		if (id == null || id.isEmpty() || id == "unknown") id = randomString(true, 16)
		return id
	}

	// Builds a new connector on every call, so each reconnect starts with fresh filters and a
	// fresh handler.
	private fun setupConnector()
	{
		serverAddress = InetSocketAddress(HopeClient.socketHost, HopeClient.socketPort)
		connector = NioSocketConnector()
		connector!!.defaultRemoteAddress = serverAddress

		// 日志
		if (connector!!.filterChain.get(loggerFilterName) == null)
		{
			connector!!.filterChain.addLast(loggerFilterName, LoggingFilter())
		}
		if (connector!!.filterChain.get(codecFilterName) == null)
		{
			connector!!.filterChain.addLast(codecFilterName, ProtocolCodecFilter(TcpCodecFactory()))
		}
		if (connector!!.filterChain.get(heartFilterName) == null)
		{
			connector!!.filterChain.addLast(heartFilterName, createKeepAliveFilter())
		}

		handler = ClientMessageHandler()
		// Passes on a listener set before this connector existed.
		handler!!.setListener(callback)
		connector!!.handler = handler
		connector!!.addListener(ClientServiceListener(this).also { listener = it })

		val cfg = connector!!.sessionConfig
		cfg.readBufferSize = NetConfig.bufferSize
		connector!!.sessionConfig.setIdleTime(IdleStatus.WRITER_IDLE, 20)
	}

	// Disposes the connector and clears the connector, session and address only when the connector
	// is not already disposed or disposing.
	override fun disconnect()
	{
		val note = "stop:" + Date().toString()
		state = 101
		thread?.run {
			if (isAlive)
			{
				try
				{
					thread?.interrupt()
				}
				catch (e: Exception) {}
			}
		}
		connector?.run {
			if (!isDisposed && !isDisposing)
			{
				dispose()
				connector = null
				session = null
				serverAddress = null
			}
		}
	}

	// Clears out any earlier attempt, then starts a thread that sleeps and connects; interrupting
	// that thread during the sleep makes it end with state 101 and no connect.
	override fun setDeadline(delayOfMillis: Long)
	{
		if (isActive()) return
		state = 102
		thread?.run {
			if (isAlive)
			{
				try
				{
					connector?.dispose()
					thread?.interrupt()
				}
				catch (e: Exception)
				{
					val ex = e.toString()
				}
			}
		}
		thread = Thread {
			try
			{
				Thread.sleep(delayOfMillis)
				setupConnector()
				val connectFuture = connector!!.connect()
				// Getting the session from a failed future throws RuntimeIoException, which makes
				// stop() try again in 3000 ms.
				connectFuture.awaitUninterruptibly()
				session = connectFuture.session
				state = 103
				val note = "start:" + Date().toString()
			}
			catch (e: RuntimeIoException)
			{
				state = 101
				val ex = e.toString()
				stop()
			}
			catch (e: Exception)
			{
				state = 101
				val ex = e.toString()
			}
		}
		thread!!.start()
	}

	override fun setListener(tcpCallback: MessageListener)
	{
		// Kept so that connectors built later also get the listener.
		callback = tcpCallback
		handler?.setListener(callback)
	}

	// Sends the message only on an active session; otherwise it is dropped, and write errors are
	// swallowed.
	override fun setHandler(tcpMessage: TcpMessage)
	{
		if (session != null && session!!.isActive)
		{
			try
			{
				session!!.write(tcpMessage)
			}
			catch (e: Exception) {}
		}
	}

	override fun isActive(): Boolean
	{
		return connector?.isActive == true
	}

	override fun stop()
	{
		// disconnect clears the connector, so isActive is false and setDeadline goes on to start a
		// reconnect 3 seconds later.
		disconnect()
		setDeadline(3000)
	}

	override fun setRetryDelay(delayOfMillis: Long)
	{
		val note = "setReconnectTime:$delayOfMillis"
		reconnectTime = delayOfMillis
	}

	// Works like setDeadline with no delay, except that connect() and the wait happen outside the
	// try block.
	override fun flush()
	{
		if (isActive()) return
		state = 102
		thread?.run {
			if (isAlive)
			{
				try
				{
					thread?.interrupt()
				}
				catch (e: Exception) {}
			}
		}
		thread = Thread {
			setupConnector()
			val connectFuture = connector!!.connect()
			connectFuture.awaitUninterruptibly()
			try
			{
				session = connectFuture.session
				state = 103
				val note = "start:" + Date().toString()
			}
			catch (e: RuntimeIoException)
			{
				state = 101
				val ex = e.toString()
				stop()
			}
			catch (e: Exception)
			{
				val ex = e.toString()
				state = 101
			}
		}
		thread!!.start()
	}

	override fun setAuthCode(authCode: String, timeStamp: Long)
	{
		this.authCode = authCode
		this.lastTime = timeStamp
	}

	override fun size(): Int
	{
		return state
	}

	// Builds {"code","sign"} from the stored auth code and the device id, hex-encodes it and sends
	// it as a type 4 message stamped with lastTime.
	override fun release()
	{
		val jo = JSONObject()
		jo.put("code", authCode)
		jo.put("sign", getDeviceId())
		val codec = MessageCodec.instance
		val tcpMessage = codec.create(4, lastTime, MessageKind.APP_MSG, HexUtils.stringToHex(jo.toString()))
		// Sent on the session just created: the connecting thread may not have taken it from its future yet.
		session = connector?.managedSessions?.values?.firstOrNull() ?: session
		setHandler(tcpMessage)
	}

	inner class HeartbeatFactory : KeepAliveMessageFactory
	{
		override fun getRequest(ioSession: IoSession): Any?
		{
			try
			{
				// Returning null makes the keep-alive filter send nothing.
				if (!loggedIn) return null
				val codec = MessageCodec.instance
				val buff = codec.encode(codec.create(2, lastTime, MessageKind.APP_MSG, ""))
				return IoBuffer.wrap(buff)
			}
			catch (e: Exception)
			{
				e.printStackTrace()
				return null
			}
		}

		override fun getResponse(ioSession: IoSession, message: Any): Any?
		{
			// Incoming type 2 requests get no reply.
			return null
		}

		override fun isRequest(ioSession: IoSession, message: Any): Boolean
		{
			return (message is TcpMessage && message.type == 2)
		}

		// For type 32769 messages, parses the payload: a first value of 2 counts as a heartbeat
		// reply, and a first value of 4 sets loggedIn to whether the second value is 50000. Every
		// message checked here resets errorCount.
		override fun isResponse(ioSession: IoSession, message: Any): Boolean
		{
			val isNormal = if (message is TcpMessage && message.type == 32769)
			{
				val pair = MessageCipher.instance.parse(message.payload!!)
				val isHeartbeat = pair.first == 2
				if (pair.first == 4) loggedIn = pair.second == 50000
				isHeartbeat
			}
			else false
			errorCount = 0
			return isNormal
		}
	}

	inner class HeartbeatTimeoutHandler : KeepAliveRequestTimeoutHandler
	{
		// Five timeouts in a row only raise the count; the sixth resets it, disconnects and
		// reconnects after reconnectTime, which defaults to 30000 ms.
		override fun keepAliveRequestTimedOut(keepAliveFilter: KeepAliveFilter, ioSession: IoSession)
		{
			if (errorCount < 5)
			{
				errorCount++
				val note = "time out count:" + errorCount
			}
			else
			{
				errorCount = 0
				disconnect()
				setDeadline(reconnectTime)
			}
		}
	}
}
