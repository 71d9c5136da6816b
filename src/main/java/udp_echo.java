import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/** udp_echo - Eine einfache Server-Implementierung des "echo"-Dienstes. 
 *             Für alle Clients wird die gleiche Socket-Nummer verwendet.
 *             Der Server sendet die Daten an den Absender zurück. 
 *             Port 7 ist der "Echo" Dienst.
 *
 */
public class udp_echo {
  // Buffer-Größe als Konstante
  static final int BUFF_SIZE = 1024;

  /**
   * main-Methode erzeugt einen Socket und wartet auf Pakete. 
   * Unendliche Schleife, Abbruch nur mit <ctrl>+<c>:
   */
  public static void main(String[] args) {
    // -- Anlegen eines Pakets:
    DatagramPacket packet = new DatagramPacket(new byte[BUFF_SIZE], BUFF_SIZE);

    // -- Startmeldung auf der Konsole ausgeben:
    System.out.println("UDP echo server startet, listening on UDP port 7. Press <ctrl>+<c> to abort");

    // Anlegen DatagramSocket und Bindung an UDP-Port  
    DatagramSocket socket;
    try {
      // Port 7 is below 1024, so on many systems binding needs elevated rights; if the port is
      // taken or not permitted, the exception is printed and main returns.
      socket = new DatagramSocket(7);
    } catch ( SocketException e ) {
      System.out.println(e);
      return;
    }
    // Anschließend Endlosschleife, die auf Pakete wartet:
    for (;;) {  
      // The same packet object is reused: receive sets its address and port to the sender, so send
      // goes back to that sender. Errors are only printed, and the loop keeps running.
      try {
        // -- Versuch, ein Paket zu empfangen:
        socket.receive(packet);
        // -- Zurück senden 
        socket.send(packet);
       } catch( IOException e) {
         System.out.println(e);
      } 
     } // for-Schleife
  } // main
} // Klasse

// EOF
