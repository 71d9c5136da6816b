/*
 * Exercises the UDP echo program end to end over loopback port 7. A daemon server thread is
 * started once, and startServer polls until it replies, so every test can assume a live server.
 * The echo helper sends one datagram and returns exactly the bytes received back. The tests check
 * per-sender replies, truncation to BUFF_SIZE, and that a second start reports a BindException.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tests udp_echo through main, started in a daemon thread as the program starts. */
public class udp_echoTest {

  @BeforeClass
  public static void startServer() throws Exception {
    Thread server = new Thread(() -> udp_echo.main(new String[0]));
    server.setDaemon(true);
    server.start();
    // -- wait until the server answers:
    try (DatagramSocket client = new DatagramSocket()) {
      // Each try waits up to 500 ms, so twenty tries allow about ten seconds for the server to
      // bind.
      for (int tries = 1; ; tries++) {
        try {
          echo(client, new byte[1]);
          return;
        } catch (SocketTimeoutException e) {
          if (tries == 20) throw e;
        }
      }
    }
  }

  static byte[] echo(DatagramSocket client, byte[] data) throws Exception {
    client.setSoTimeout(500);
    client.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 7));
    // The 2048-byte buffer exceeds the 1500-byte probe, so any shortening comes from the server.
    DatagramPacket reply = new DatagramPacket(new byte[2048], 2048);
    client.receive(reply);
    return Arrays.copyOf(reply.getData(), reply.getLength());
  }

  @Test
  public void echoesToEachSenderCutToBuffSize() throws Exception {
    byte[] a = "from a".getBytes(), b = "from b".getBytes(), big = new byte[1500];
    for (int i = 0; i < big.length; i++) big[i] = (byte) i;
    try (DatagramSocket clientA = new DatagramSocket(); DatagramSocket clientB = new DatagramSocket()) {
      assertArrayEquals(a, echo(clientA, a));
      assertArrayEquals(b, echo(clientB, b));
      assertArrayEquals(Arrays.copyOf(big, udp_echo.BUFF_SIZE), echo(clientA, big));
      // A short echo after the oversized one must come back at exactly six bytes.
      assertArrayEquals(a, echo(clientA, a));
    }
  }

  @Test(timeout = 5000)
  public void secondStartPrintsBindExceptionAndReturns() {
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // The server thread already holds the port, so this call is expected to print the exception
      // and return.
      udp_echo.main(new String[0]);
    } finally {
      System.setOut(console);
    }
    assertTrue(printed.toString(), printed.toString().contains("java.net.BindException"));
  }
}
